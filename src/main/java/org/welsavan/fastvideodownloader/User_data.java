/*
 * Holds the title, thumbnail URL, video id and duration text that SuggestionsFragment scrapes for
 * each grid tile. The id is appended to a video page URL when a tile is tapped.
 */
package org.welsavan.fastvideodownloader;

/**
 * One scraped grid entry, set only through the constructor.
 */
public class User_data {

	private String title;

	private String smallImage;

	private String id;

	private String duration;

	public User_data( String title, String smallImage, String id,String duration) {
		
		this.title= title;
		this.smallImage = smallImage;
		this.id = id;
		this.duration = duration;
	}

	public String getTitle() {
		return title;
	}

	public String getSmallImage() {
		return smallImage;
	}

	public String getId() {
		return id;
	}
	
	public String getDuration() {
		return duration;
	}



}
