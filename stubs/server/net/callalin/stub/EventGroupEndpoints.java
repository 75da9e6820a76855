/*
 * Part of the stand-in for the app's social-network server, which can't be had here: the event/wall
 * and group paths of CreateEventTask, LoadSingleEventTask, CreateGroupTask, LoadSingleGroupTask and
 * GroupEventInviteFriendsTask, kept in the EventGroupStore.
 */
package net.callalin.stub;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.function.Function;

class EventGroupEndpoints {

	static void register(StubServer server) {
		EventGroupStore saved = server.store().eventsAndGroups;
		server.handleLoggedIn("rest/event/wall/addEvent", (store, me, request) -> gmt(request.params, "startDate", "fromTime") == null
				|| gmt(request.params, "endDate", "toTime") == null ? "INSUFFICIENT_PARAMS" : save(store, me, saved.events, "eId", request));
		server.handleLoggedIn("rest/event/wall/loadEventBasicInfo", (store, me, request) -> load(store, me, saved.events, "eId", request, EventGroupEndpoints::event));
		server.handleLoggedIn("rest/event/wall/inviteFriends", (store, me, request) -> invite(store, me, saved.events, "eId", request));
		server.handleLoggedIn("rest/group/addGroup", (store, me, request) -> save(store, me, saved.groups, "gId", request));
		server.handleLoggedIn("rest/group/loadGroup", (store, me, request) -> load(store, me, saved.groups, "gId", request, EventGroupEndpoints::group));
		server.handleLoggedIn("rest/group/inviteFriends", (store, me, request) -> invite(store, me, saved.groups, "gId", request));
	}

	/**
	 * Id "0" makes a new one; another id saves over the current account's own one. The image is
	 * the upload, else the one before; invited friends add to those before. Replies its id.
	 */
	private static String save(Store store, Account me, Map<Long, Map<String, String>> all, String idName, Request request) {
		if (request.param("name") == null || request.param(idName) == null) {
			return "INSUFFICIENT_PARAMS";
		}
		long id = Long.parseLong(request.param(idName));
		Map<String, String> old = all.get(id);
		if (id == 0) {
			id = store.nextId();
		} else if (old == null || !old.get("owner").equals(String.valueOf(me.id))) {
			return "ERROR";
		}
		Map<String, String> item = new HashMap<String, String>(request.params);
		item.put(idName, String.valueOf(id));
		item.put("owner", String.valueOf(me.id));
		String image = old == null ? null : old.get("image");
		if (!request.files.isEmpty()) {
			image = "/files/images/" + id + ".jpg";
			store.putFile(image, request.files.get(0).bytes);
		}
		item.put("image", image);
		item.put("invId", invited(me, old == null ? null : old.get("invId"), request.param("invId")));
		all.put(id, item);
		return Json.write(Json.object("id", id));
	}

	/** Adds the friends in inviteFriend to those invited to the event or group. */
	private static String invite(Store store, Account me, Map<Long, Map<String, String>> all, String idName, Request request) {
		Map<String, String> item = find(all, request.param(idName));
		if (item == null) {
			return "ERROR";
		}
		item.put("invId", invited(me, item.get("invId"), request.param("inviteFriend")));
		return "DONE";
	}

	/** The ids invited before, then the friends of me among the new ones, each once: "2,5,". */
	private static String invited(Account me, String before, String added) {
		Set<String> ids = new LinkedHashSet<String>();
		for (String id : (before == null ? "" : before).split(",")) {
			if (!id.isEmpty()) {
				ids.add(id);
			}
		}
		for (String id : (added == null ? "" : added).split(",")) {
			if (id.matches("\\d+") && me.friends.contains(Long.parseLong(id))) {
				ids.add(id);
			}
		}
		StringBuilder out = new StringBuilder();
		for (String id : ids) {
			out.append(id).append(',');
		}
		return out.toString();
	}

	/** The reply for the event or group the id param names, else the code of why there is none. */
	private static String load(Store store, Account me, Map<Long, Map<String, String>> all, String idName, Request request,
			Function<Map<String, String>, Map<String, Object>> reply) {
		Map<String, String> item = find(all, request.param(idName));
		return item == null ? "ERROR" : Json.write(reply.apply(item));
	}

	private static Map<String, String> find(Map<Long, Map<String, String>> all, String id) {
		return id == null || !id.matches("\\d+") ? null : all.get(Long.parseLong(id));
	}

	private static Map<String, Object> event(Map<String, String> event) {
		return Json.object("name", event.get("name"), "description", event.get("description"), "location", event.get("location"),
				"inviteFriend", Boolean.valueOf(event.get("inviteFriend")), "privacyId", Integer.valueOf(event.get("pv")),
				"startTime", clock(event, "startDate", "fromTime"), "endTime", clock(event, "endDate", "toTime"));
	}

	private static Map<String, Object> group(Map<String, String> group) {
		return Json.object("name", group.get("name"), "description", group.get("description"),
				"requireApproved", Boolean.valueOf(group.get("requireApproved")), "createEvent", Boolean.valueOf(group.get("createEvent")),
				"uploadPhoto", Boolean.valueOf(group.get("uploadPhoto")), "uploadFile", Boolean.valueOf(group.get("uploadFile")),
				"inviteFriend", Boolean.valueOf(group.get("inviteFriend")), "privacyId", Integer.valueOf(group.get("pv")));
	}

	/**
	 * The stored GMT clock time with no zone, in the US form Gson reads: the app reads it as a clock
	 * time of its own zone and adds that zone's offset.
	 */
	private static String clock(Map<String, String> params, String date, String time) {
		SimpleDateFormat format = new SimpleDateFormat("MMM d, yyyy h:mm:ss a", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format.format(gmt(params, date, time));
	}

	/** The GMT time of a "MM/dd/yyyy" date and a "kk:mm" time, as the app sends them; null if they don't parse. */
	private static Date gmt(Map<String, String> params, String date, String time) {
		SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy kk:mm", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return params.get(date) == null || params.get(time) == null ? null
				: format.parse(params.get(date) + " " + params.get(time), new ParsePosition(0));
	}
}
