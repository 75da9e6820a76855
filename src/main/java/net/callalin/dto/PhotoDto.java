/*
 * Holds one photo with its ids, path, hash, comment and like counts, liked flag and album. Likes
 * and liked can change in place. equals and hashCode decide identity by id alone.
 */
package net.callalin.dto;

import java.io.Serializable;

public class PhotoDto implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private Long accountId;
	private String hash;
	private String path;
	private int comments;
	private int likes;
	private boolean liked;
	private PhotoAlbumDto photoAlbumDto;

	public Long getId() {
		return id;
	}

	public Long getAccountId() {
		return accountId;
	}

	public String getHash() {
		return hash;
	}

	public String getPath() {
		return path;
	}

	public int getComments() {
		return comments;
	}

	public int getLikes() {
		return likes;
	}

	public void setLikes(int likes) {
		this.likes = likes;
	}

	public boolean isLiked() {
		return liked;
	}

	public void setLiked(boolean liked) {
		this.liked = liked;
	}

	public PhotoAlbumDto getPhotoAlbumDto() {
		return photoAlbumDto;
	}

	/**
	 * Photos are the same photo when their ids match, so a deserialized copy is found in a list.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof PhotoDto)) {
			return false;
		}
		Long otherId = ((PhotoDto) o).id;
		// Two photos with id 7 are equal even if their like counts differ. Two null ids are also
		// equal, and hashCode gives 0 for both, which keeps the two methods consistent.
		return id == null ? otherId == null : id.equals(otherId);
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}
}
