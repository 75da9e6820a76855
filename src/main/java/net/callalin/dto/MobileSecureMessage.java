/*
 * Holds a message's id, subject, text and creating account, read through getters; the creator is
 * an AccountDto.
 */
package net.callalin.dto;

public class MobileSecureMessage {

	private long id;
	private String subject;
	private String message;
	private AccountDto creator;

	public long getId() {
		return id;
	}

	public String getSubject() {
		return subject;
	}

	public String getMessage() {
		return message;
	}

	public AccountDto getCreator() {
		return creator;
	}
}
