package net.callalin.common.enums;

/**
 * Account types, sent on registration as "accountType".
 */
public enum AccountTypeEnum {

	INDIVIDUAL(1),
	ORGANIZATION(2);

	private final int type;

	private AccountTypeEnum(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
