package net.callalin.dto;

public class FriendDto {

	private String id;
	private String value;
	private String imageId;

	public String getId() {
		return id;
	}

	public String getValue() {
		return value;
	}

	public String getImageId() {
		return imageId;
	}

	/**
	 * The friend dropdown shows and filters on this text.
	 */
	@Override
	public String toString() {
		return value;
	}
}
