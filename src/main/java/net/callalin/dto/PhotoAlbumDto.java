/*
 * Describes a photo album: owner and group ids, name, description, photo path, hash, photo count,
 * privacy id and a deletable flag, all read-only. It is Serializable because PhotoDto, which is
 * Serializable, holds one. A non-serializable field here would make serializing a PhotoDto throw.
 */
package net.callalin.dto;

import java.io.Serializable;

public class PhotoAlbumDto implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private long accountId;
	private long groupId;
	private String name;
	private String description;
	private String photoPath;
	private String hash;
	private int photosCount;
	private int privacyId;
	private boolean deletable;

	public long getId() {
		return id;
	}

	public long getAccountId() {
		return accountId;
	}

	public long getGroupId() {
		return groupId;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getPhotoPath() {
		return photoPath;
	}

	public String getHash() {
		return hash;
	}

	public int getPhotosCount() {
		return photosCount;
	}

	public int getPrivacyId() {
		return privacyId;
	}

	public boolean getDeletable() {
		return deletable;
	}
}
