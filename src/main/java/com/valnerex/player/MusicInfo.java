/*
 * Plain holder of a track's name, media URL and cover URL. Because it is Serializable, a whole
 * ArrayList of these fits into one Bundle extra.
 */
package com.valnerex.player;

import java.io.Serializable;

/**
 * One track of a play list, passed to AudioPlayerActivity under "audioPlayList".
 */
public class MusicInfo implements Serializable {
	/**
	 * A fixed value, so the sender and receiver agree on the class when the extra is deserialized.
	 */
	private static final long serialVersionUID = 1L;
	private String name;
	private String url;
	private String imageUrl;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
