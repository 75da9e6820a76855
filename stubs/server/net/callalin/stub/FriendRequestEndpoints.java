/*
 * Part of the stand-in for the app's social-network server, which can't be had here: the incoming
 * friend requests of LoadIncomingRequestTask and the answers of IncomingFriendRequestActionsTask.
 */
package net.callalin.stub;

import java.util.ArrayList;
import java.util.List;

class FriendRequestEndpoints {

	static void register(StubServer server) {
		server.handleLoggedIn("rest/account-services/loadFriendRequests", (store, me, request) -> load(store, me, request));
		server.handleLoggedIn("rest/account-services/acceptFriendRequest", (store, me, request) -> answer(store, me, request, "accept"));
		server.handleLoggedIn("rest/account-services/cancelIncomingFriendRequest", (store, me, request) -> answer(store, me, request, "cancel"));
		server.handleLoggedIn("rest/account-services/blockAccount", (store, me, request) -> answer(store, me, request, "block"));
	}

	/** The requests to me after the request id lId, oldest first. */
	private static String load(Store store, Account me, Request request) {
		long after = request.param("lId") == null ? 0 : Long.parseLong(request.param("lId"));
		List<Object> page = new ArrayList<Object>();
		for (InboxStore.FriendRequest friendRequest : store.inbox.requests(me)) {
			if (friendRequest.id > after && page.size() < MessageEndpoints.pageSize(request)) {
				page.add(Json.object("id", friendRequest.id, "fromAccountDto", MessageEndpoints.account(friendRequest.from)));
			}
		}
		return Json.write(page);
	}

	/**
	 * fId is the account that asked. Accepting befriends the two and tells the asker; blocking needs
	 * no request and keeps the asker from asking again.
	 */
	private static String answer(Store store, Account me, Request request, String action) {
		Account from = request.param("fId") == null ? null : store.account(Long.parseLong(request.param("fId")));
		if (from == null) {
			return "INSUFFICIENT_PARAMS";
		}
		InboxStore.FriendRequest removed = store.inbox.removeRequest(from.id, me);
		if (action.equals("block")) {
			store.inbox.block(me, from);
		} else if (removed == null) {
			return "ERROR";
		} else if (action.equals("accept")) {
			store.befriend(me, from);
			store.inbox.notify(from, me, "<b>" + me.name + "</b> accepted your friend request", "user/profile/" + me.id);
		}
		return "DONE";
	}
}
