/*
 * Part of the stand-in for the app's social-network server, which can't be had here: the
 * entity-actions paths of LikeUnlikeTask, LoadCommentTask and PostCommentTask, which serve photos
 * and news-feed posts alike. Likes and comments are kept under the q the tasks send.
 */
package net.callalin.stub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EntityEndpoints {

	static void register(StubServer server) {
		server.handleLoggedIn("rest/entity-actions/like", (store, me, request) -> like(store, me, request, true));
		server.handleLoggedIn("rest/entity-actions/likePost", (store, me, request) -> like(store, me, request, true));
		server.handleLoggedIn("rest/entity-actions/likeComment", (store, me, request) -> like(store, me, request, true));
		server.handleLoggedIn("rest/entity-actions/unlikePost", (store, me, request) -> like(store, me, request, false));
		server.handleLoggedIn("rest/entity-actions/unlikeComment", (store, me, request) -> like(store, me, request, false));
		server.handleLoggedIn("rest/entity-actions/deleteComment", EntityEndpoints::deleteComment);
		server.handleLoggedIn("rest/entity-actions/postComment", EntityEndpoints::postComment);
		server.handleLoggedIn("rest/entity-actions/batchLoadComments", EntityEndpoints::batchLoadComments);
	}

	private static String like(Store store, Account me, Request request, boolean like) {
		if (request.param("q") == null) {
			return "INSUFFICIENT_PARAMS";
		}
		if (like) {
			store.entities.likes(request.param("q")).add(me.id);
		} else {
			store.entities.likes(request.param("q")).remove(me.id);
		}
		return "DONE";
	}

	private static String deleteComment(Store store, Account me, Request request) {
		for (EntityStore.Comment comment : store.entities.comments) {
			if (comment.hash().equals(request.param("q"))) {
				if (comment.author != me) {
					return "UNAUTHORIZED_ACTION";
				}
				store.entities.comments.remove(comment);
				return "DONE";
			}
		}
		return "ERROR";
	}

	private static String postComment(Store store, Account me, Request request) {
		if (request.param("q") == null || request.param("c") == null) {
			return "INSUFFICIENT_PARAMS";
		}
		EntityStore.Comment comment = store.entities.comment(request.param("q"), me, request.param("c"));
		return reply(store, me, Collections.singletonList(comment));
	}

	/** The newest l comments older than the comment id s (any, when s is 0), oldest first. */
	private static String batchLoadComments(Store store, Account me, Request request) {
		if (request.param("q") == null || request.param("s") == null) {
			return "INSUFFICIENT_PARAMS";
		}
		long before = Long.parseLong(request.param("s"));
		List<EntityStore.Comment> older = new ArrayList<EntityStore.Comment>();
		for (EntityStore.Comment comment : store.entities.comments(request.param("q"))) {
			if (before == 0 || comment.id < before) {
				older.add(comment);
			}
		}
		int size = Integer.parseInt(request.param("l"));
		return reply(store, me, older.subList(Math.max(0, older.size() - size), older.size()));
	}

	private static String reply(Store store, Account me, List<EntityStore.Comment> comments) {
		List<Object> dtos = new ArrayList<Object>();
		for (EntityStore.Comment comment : comments) {
			dtos.add(Json.object("cId", comment.id, "aId", comment.author.id, "aName", comment.author.name,
					"iSrc", profileImage(comment.author), "ctime", comment.time, "comment", comment.text, "hash", comment.hash(),
					"liked", store.entities.likes(comment.hash()).contains(me.id), "isMyComment", comment.author == me));
		}
		return Json.write(Collections.singletonList(Json.object("comments", dtos)));
	}

	/** The account's small profile picture, where StringUtil.loadProfileImagePath looks for it. */
	static String profileImage(Account account) {
		return "/files/Account/profile_album/" + account.id + "/" + account.imageId + "-157.jpg";
	}
}
