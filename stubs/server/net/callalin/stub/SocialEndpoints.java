/*
 * Part of the stand-in for the app's social-network server, which can't be had here: friends.
 */
package net.callalin.stub;

import java.util.ArrayList;
import java.util.List;

class SocialEndpoints {

	static final int PAGE_SIZE = 10;

	static void register(StubServer server) {
		server.handleLoggedIn("rest/social/load-friends", (store, me, request) -> loadFriends(store, me, request));
	}

	/** The current account's friends after the friend id lId, a page at a time. */
	private static String loadFriends(Store store, Account me, Request request) {
		long after = Long.parseLong(request.param("lId") == null ? "0" : request.param("lId"));
		List<Object> page = new ArrayList<Object>();
		for (long id : me.friends) {
			if (id > after && page.size() < PAGE_SIZE) {
				Account friend = store.account(id);
				page.add(Json.object("id", String.valueOf(id), "value", friend.name, "imageId", friend.imageId));
			}
		}
		return Json.write(page);
	}
}
