/*
 * Holds an event's name, description, location, privacy id, start and end times, group id and
 * whether friends may be invited. It has getters only; the strings and dates can be null, and the
 * numeric fields default to zero.
 */
package net.callalin.dto;

import java.util.Date;

public class EventDto {

	private String name;
	private String description;
	private String location;
	private boolean inviteFriend;
	private int privacyId;
	private Date startTime;
	private Date endTime;
	private long groupId;

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getLocation() {
		return location;
	}

	public boolean getInviteFriend() {
		return inviteFriend;
	}

	public int getPrivacyId() {
		return privacyId;
	}

	public Date getStartTime() {
		return startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public long getGroupId() {
		return groupId;
	}
}
