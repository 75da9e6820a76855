/*
 * Holds a notification's action url, creation time, final template text and the last account to
 * view it, all read-only through getters.
 */
package net.callalin.dto;

import java.util.Date;

public class NotificationDto {

	private String actionUrl;
	private Date ctime;
	private String finalTemplate;
	private AccountDto lastAccountToViewDto;

	public String getActionUrl() {
		return actionUrl;
	}

	public Date getCtime() {
		return ctime;
	}

	public String getFinalTemplate() {
		return finalTemplate;
	}

	public AccountDto getLastAccountToViewDto() {
		return lastAccountToViewDto;
	}
}
