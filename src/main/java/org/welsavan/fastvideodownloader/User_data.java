package org.welsavan.fastvideodownloader;

/**
 * One scraped grid entry, set only through the constructor. SuggestionsFragment passes the
 * duration text as the fourth argument, largeImage.
 */
public class User_data {

	private String title;

	private String smallImage;

	private String id;

	private String largeImage;

	public User_data( String title, String smallImage, String id,String largeImage) {
		
		this.title= title;
		this.smallImage = smallImage;
		this.id = id;
		this.largeImage = largeImage;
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
	
	public String getlargeImage() {
		return largeImage;
	}



}
