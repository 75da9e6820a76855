/*
 * Part of the stand-in for the app's social-network server, which can't be had here: what the
 * three header lists show (messages, notifications, friend requests), and who blocked whom. Each
 * addition raises the matching header counter of the account it is for.
 */
package net.callalin.stub;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class InboxStore {

	public static class Message {
		public final long id;
		public final Account from;
		public final List<Account> to;
		public final String subject;
		public final String body;
		public final List<String> files;
		public final long time;

		Message(long id, Account from, List<Account> to, String subject, String body, List<String> files, long time) {
			this.id = id;
			this.from = from;
			this.to = to;
			this.subject = subject;
			this.body = body;
			this.files = files;
			this.time = time;
		}
	}

	public static class Notification {
		public final Account to;
		public final Account lastAccount;
		public final String template;
		public final String actionUrl;
		public long time;

		Notification(Account to, Account lastAccount, String template, String actionUrl, long time) {
			this.to = to;
			this.lastAccount = lastAccount;
			this.template = template;
			this.actionUrl = actionUrl;
			this.time = time;
		}
	}

	public static class FriendRequest {
		public final long id;
		public final Account from;
		public final Account to;

		FriendRequest(long id, Account from, Account to) {
			this.id = id;
			this.from = from;
			this.to = to;
		}
	}

	private final Store store;
	final List<Message> messages = new ArrayList<Message>();
	final List<Notification> notifications = new ArrayList<Notification>();
	final List<FriendRequest> requests = new ArrayList<FriendRequest>();
	private final Set<String> blocks = new HashSet<String>();
	private long lastTime;

	InboxStore(Store store) {
		this.store = store;
	}

	/** Times in milliseconds, each later than the one before, so they can serve as page cursors. */
	private long nextTime() {
		lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
		return lastTime;
	}

	public synchronized Message send(Account from, List<Account> to, String subject, String body, List<String> files) {
		Message message = new Message(store.nextId(), from, to, subject, body, files, nextTime());
		messages.add(message);
		for (Account account : to) {
			account.messagesCount++;
		}
		return message;
	}

	public synchronized Message message(long id) {
		for (Message message : messages) {
			if (message.id == id) {
				return message;
			}
		}
		return null;
	}

	public synchronized Notification notify(Account to, Account lastAccount, String template, String actionUrl) {
		Notification notification = new Notification(to, lastAccount, template, actionUrl, nextTime());
		notifications.add(notification);
		to.notificationsCount++;
		return notification;
	}

	/** Null when the account asked has blocked the one asking. */
	public synchronized FriendRequest requestFriendship(Account from, Account to) {
		if (blocks(to, from)) {
			return null;
		}
		FriendRequest request = new FriendRequest(store.nextId(), from, to);
		requests.add(request);
		to.friendRequestsCount++;
		return request;
	}

	/** Removes the request from one account to another; null when there is none. */
	public synchronized FriendRequest removeRequest(long fromId, Account to) {
		for (FriendRequest request : requests) {
			if (request.from.id == fromId && request.to == to) {
				requests.remove(request);
				to.friendRequestsCount--;
				return request;
			}
		}
		return null;
	}

	public synchronized void block(Account blocker, Account blocked) {
		blocks.add(blocker.id + ":" + blocked.id);
	}

	public synchronized boolean blocks(Account blocker, Account blocked) {
		return blocks.contains(blocker.id + ":" + blocked.id);
	}

	public synchronized List<FriendRequest> requests(Account to) {
		List<FriendRequest> list = new ArrayList<FriendRequest>();
		for (FriendRequest request : requests) {
			if (request.to == to) {
				list.add(request);
			}
		}
		return list;
	}
}
