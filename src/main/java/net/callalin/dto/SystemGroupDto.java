/*
 * Holds a group's name, description, privacy id and five flags: approval required, event creation,
 * photo upload, file upload and friend invites. It has getters only, and the flags default to
 * false.
 */
package net.callalin.dto;

public class SystemGroupDto {

	private String name;
	private String description;
	private boolean requireApproved;
	private boolean createEvent;
	private boolean uploadPhoto;
	private boolean uploadFile;
	private boolean inviteFriend;
	private int privacyId;

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public boolean getRequireApproved() {
		return requireApproved;
	}

	public boolean getCreateEvent() {
		return createEvent;
	}

	public boolean getUploadPhoto() {
		return uploadPhoto;
	}

	public boolean getUploadFile() {
		return uploadFile;
	}

	public boolean getInviteFriend() {
		return inviteFriend;
	}

	public int getPrivacyId() {
		return privacyId;
	}
}
