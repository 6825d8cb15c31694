/*
 * Holds two mutable static values, a top and a left position, shared across the app.
 */
package com.valnerex.fabaov2.helper;

public class Global {	
	public static int mViewPagerLocationTop = 161;		//记录ViewPager的TOP位置
	public static int mViewPagerLocationLeft= 41;		//记录ViewPager的Left位置
}
