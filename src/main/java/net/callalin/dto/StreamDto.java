/*
 * Holds one stream entry: id, table id, hash, comment, like and share counts, creation time, text
 * fields, media and media type, the performing account and a list of tagged accounts. Likes and
 * the name, description, media and media type strings can be replaced after creation; the rest is
 * read-only.
 */
package net.callalin.dto;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class StreamDto implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private int tableId;
	private String hash;
	private int comments;
	private int likes;
	private int shares;
	private Date ctime;
	private String message;
	private String name;
	private String description;
	private String media;
	private String mediaType;
	private AccountDto streamPerformer;
	/**
	 * Serializing a StreamDto also serializes this list, so both the list object and its
	 * AccountDto elements must be serializable.
	 */
	private List<AccountDto> taggedInIds;

	public long getId() {
		return id;
	}

	public int getTableId() {
		return tableId;
	}

	public String getHash() {
		return hash;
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

	public int getShares() {
		return shares;
	}

	public Date getCtime() {
		return ctime;
	}

	public String getMessage() {
		return message;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getMedia() {
		return media;
	}

	public void setMedia(String media) {
		this.media = media;
	}

	public String getMediaType() {
		return mediaType;
	}

	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}

	public AccountDto getStreamPerformer() {
		return streamPerformer;
	}

	public List<AccountDto> getTaggedInIds() {
		return taggedInIds;
	}
}
