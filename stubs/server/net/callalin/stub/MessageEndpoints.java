/*
 * Part of the stand-in for the app's social-network server, which can't be had here: the message
 * paths of LoadInboxTask, LoadMessageBodyTask and SendMessageTask, and the account lookup of
 * LoadSingleAccountTask.
 */
package net.callalin.stub;

import java.util.ArrayList;
import java.util.List;

class MessageEndpoints {

	static void register(StubServer server) {
		server.handleLoggedIn("rest/message-services/loadInbox", (store, me, request) -> loadInbox(store, me, request));
		server.handleLoggedIn("rest/message-services/loadMessageSubjectAndBody", (store, me, request) -> loadMessage(store, me, request));
		server.handleLoggedIn("rest/message-services/sendMessage", (store, me, request) -> sendMessage(store, me, request));
		server.handleLoggedIn("rest/account-services/loadAccount", (store, me, request) -> loadAccount(store, me, request));
	}

	static Object account(Account account) {
		return Json.object("id", account.id, "name", account.name, "imageId", account.imageId);
	}

	static int pageSize(Request request) {
		return request.param("l") == null ? SocialEndpoints.PAGE_SIZE : Integer.parseInt(request.param("l"));
	}

	/** The cursor lId is the time of the oldest message shown so far, "0" for the newest page. */
	private static String loadInbox(Store store, Account me, Request request) {
		long before = request.param("lId") == null ? 0 : Long.parseLong(request.param("lId"));
		long lastTime = before;
		List<Object> page = new ArrayList<Object>();
		synchronized (store.inbox) {
			if (before == 0) {
				me.messagesCount = 0;
			}
			for (int i = store.inbox.messages.size() - 1; i >= 0 && page.size() < pageSize(request); i--) {
				InboxStore.Message message = store.inbox.messages.get(i);
				if (message.to.contains(me) && (before == 0 || message.time < before)) {
					page.add(Json.object("id", message.id, "subject", message.subject, "message", message.body, "creator",
							message.from == null ? null : account(message.from)));
					lastTime = message.time;
				}
			}
		}
		return Json.write(Json.object("lastTime", lastTime, "messages", page));
	}

	private static InboxStore.Message visibleMessage(Store store, Account me, String id) {
		InboxStore.Message message = id == null ? null : store.inbox.message(Long.parseLong(id));
		return message != null && (message.from == me || message.to.contains(me)) ? message : null;
	}

	private static String loadMessage(Store store, Account me, Request request) {
		InboxStore.Message message = visibleMessage(store, me, request.param("mId"));
		if (message == null) {
			return "ERROR";
		}
		String prefix = "re".equals(request.param("act")) ? "Re: " : "fwd".equals(request.param("act")) ? "Fwd: " : "";
		return Json.write(Json.object("subject", prefix + message.subject, "body", message.body));
	}

	/**
	 * Recipients are the ids in rec ("5,9,"); a reply with none goes to the sender of the message
	 * rId, or to its recipients when that sender is me.
	 */
	private static String sendMessage(Store store, Account me, Request request) {
		if (request.param("b") == null || request.param("b").isEmpty()) {
			return "INSUFFICIENT_PARAMS";
		}
		List<Account> to = new ArrayList<Account>();
		for (String id : (request.param("rec") == null ? "" : request.param("rec")).split(",")) {
			if (!id.isEmpty()) {
				Account account = store.account(Long.parseLong(id));
				if (account == null) {
					return "ERROR";
				}
				to.add(account);
			}
		}
		if (to.isEmpty() && "re".equals(request.param("act"))) {
			InboxStore.Message original = visibleMessage(store, me, request.param("rId"));
			if (original == null) {
				return "ERROR";
			}
			if (original.from == me) {
				to.addAll(original.to);
			} else {
				to.add(original.from);
			}
		}
		if (to.isEmpty()) {
			return "INSUFFICIENT_PARAMS";
		}
		List<String> files = new ArrayList<String>();
		for (Request.Upload upload : request.files) {
			files.add(upload.fileName);
		}
		store.inbox.send(me, to, request.param("s"), request.param("b"), files);
		return "DONE";
	}

	/** The account aId, as the composer shows a fixed recipient. */
	private static String loadAccount(Store store, Account me, Request request) {
		Account account = request.param("aId") == null ? null : store.account(Long.parseLong(request.param("aId")));
		return account == null ? "ERROR" : Json.write(account(account));
	}
}
