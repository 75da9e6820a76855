/*
 * Part of the stand-in for the app's social-network server, which can't be had here: one account
 * as the Store keeps it, with the header counters later endpoints raise and lower.
 */
package net.callalin.stub;

import java.util.Set;
import java.util.TreeSet;

public class Account {

	public final long id;
	public String name;
	public String email;
	public String password;
	public String token;
	public String imageId = "0";
	public String country;
	public String accountType;
	public String gender;
	public String dateOfBirth;
	public String orgType;
	public String aboutOrg;
	public String regId;
	public String deviceType;
	public boolean suspended;
	public int messagesCount;
	public int notificationsCount;
	public int friendRequestsCount;
	public final Set<Long> friends = new TreeSet<Long>();

	Account(long id) {
		this.id = id;
	}
}
