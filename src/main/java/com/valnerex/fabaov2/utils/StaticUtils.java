/*
 * Holds shared constants: two string keys, and the int codes 1 to 3 that tell full-screen display
 * types apart.
 */
package com.valnerex.fabaov2.utils;

public class StaticUtils {
	
	public static final String FULL_SCREEN_IMAGE_KEY = "fullScreenImage";
	
	
	
	public static final String PLAY_AUDIO_KEY = "audioPlayList";
	
	public static final int FULL_SCREEN_TYPE_CONTACT_US = 1;
	
	public static final int FULL_SCREEN_TYPE_READ_SERVICE = 2;
	
	public static final int FULL_SCREEN_TYPE_ADVICE = 3;
	
	
}
