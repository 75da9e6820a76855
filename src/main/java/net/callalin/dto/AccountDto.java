/*
 * Holds an account's id, name and image id, read-only. It is Serializable, so objects that hold it
 * can be serialized.
 */
package net.callalin.dto;

import java.io.Serializable;

public class AccountDto implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private String name;
	private String imageId;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImageId() {
		return imageId;
	}
}
