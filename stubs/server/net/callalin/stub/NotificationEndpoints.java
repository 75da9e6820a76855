/*
 * Part of the stand-in for the app's social-network server, which can't be had here: the
 * notification lists of LoadNotificationTask, the last week's and all.
 */
package net.callalin.stub;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

class NotificationEndpoints {

	static void register(StubServer server) {
		server.handleLoggedIn("rest/notification/loadNotification", (store, me, request) -> load(store, me, request, TimeUnit.DAYS.toMillis(7)));
		server.handleLoggedIn("rest/notification/loadAllNotification", (store, me, request) -> load(store, me, request, Long.MAX_VALUE));
	}

	/** Newest first, no older than maxAge; the cursor lId is the time of the oldest one shown so far. */
	private static String load(Store store, Account me, Request request, long maxAge) {
		long before = request.param("lId") == null ? 0 : Long.parseLong(request.param("lId"));
		long lastTime = before;
		long now = System.currentTimeMillis();
		List<Object> page = new ArrayList<Object>();
		synchronized (store.inbox) {
			if (before == 0) {
				me.notificationsCount = 0;
			}
			List<InboxStore.Notification> all = new ArrayList<InboxStore.Notification>(store.inbox.notifications);
			all.sort(Comparator.comparingLong(notification -> notification.time));
			for (int i = all.size() - 1; i >= 0 && page.size() < MessageEndpoints.pageSize(request); i--) {
				InboxStore.Notification notification = all.get(i);
				if (notification.to == me && now - notification.time <= maxAge && (before == 0 || notification.time < before)) {
					page.add(Json.object("actionUrl", notification.actionUrl, "ctime", new Date(notification.time), "finalTemplate",
							notification.template, "lastAccountToViewDto", MessageEndpoints.account(notification.lastAccount)));
					lastTime = notification.time;
				}
			}
		}
		return Json.write(Json.object("lastTime", lastTime, "notifications", page));
	}
}
