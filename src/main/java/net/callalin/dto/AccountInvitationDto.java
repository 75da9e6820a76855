/*
 * Holds an invitation's id and the account it came from, read-only.
 */
package net.callalin.dto;

public class AccountInvitationDto {

	private long id;
	private AccountDto fromAccountDto;

	public long getId() {
		return id;
	}

	public AccountDto getFromAccountDto() {
		return fromAccountDto;
	}
}
