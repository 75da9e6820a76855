package net.callalin.common.enums;

/**
 * Status replies of the REST services. Replies are tested with startsWith(code), so no code may
 * begin another one, nor begin with "{" or "[".
 */
public enum RestServiceResponseEnum {

	DONE("DONE"),
	ERROR("ERROR"),
	INSUFFICIENT_PARAMS("INSUFFICIENT_PARAMS"),
	REQUIRE_LOGIN("REQUIRE_LOGIN"),
	UNAUTHORIZED_ACTION("UNAUTHORIZED_ACTION"),
	NOT_CONNECTED("NOT_CONNECTED"),
	CONNECTION_LOST("CONNECTION_LOST"),
	LOGIN_FAILED("LOGIN_FAILED"),
	ACCOUNT_SUSPENDED("ACCOUNT_SUSPENDED");

	private final String code;

	private RestServiceResponseEnum(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
