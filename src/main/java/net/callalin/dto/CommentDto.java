/*
 * Carries one comment with its ids, author fields, creation time, text and hash, plus two flags.
 * Only liked can change after the object is made. aId is a boxed Long, so unlike the other ids it
 * can be null.
 */
package net.callalin.dto;

import java.util.Date;

public class CommentDto {

	private long cId;
	private long eId;
	private long tId;
	private Long aId;
	private String aName;
	private String iSrc;
	private Date ctime;
	private String comment;
	private String hash;
	private boolean liked;
	private boolean isMyComment;

	public long getcId() {
		return cId;
	}

	public long geteId() {
		return eId;
	}

	public long gettId() {
		return tId;
	}

	public Long getaId() {
		return aId;
	}

	public String getaName() {
		return aName;
	}

	public String getiSrc() {
		return iSrc;
	}

	public Date getCtime() {
		return ctime;
	}

	public String getComment() {
		return comment;
	}

	public String getHash() {
		return hash;
	}

	public boolean getLiked() {
		return liked;
	}

	public void setLiked(boolean liked) {
		this.liked = liked;
	}

	public boolean getIsMyComment() {
		return isMyComment;
	}
}
