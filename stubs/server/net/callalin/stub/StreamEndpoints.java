/*
 * Part of the stand-in for the app's social-network server, which can't be had here: the stream
 * paths (the news feed, posts on account, group and event walls, shares and link previews) and the
 * friend search of the mention box.
 */
package net.callalin.stub;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StreamEndpoints {

	static void register(StubServer server) {
		server.handleLoggedIn("rest/stream/share", StreamEndpoints::share);
		server.handleLoggedIn("rest/stream/postImageOnStream", StreamEndpoints::postOnAccountWall);
		server.handleLoggedIn("rest/group/postImageOnGroupWall", (store, me, request) -> {
			post(store, me, request).groupId = request.param("gId");
			return "DONE";
		});
		server.handleLoggedIn("rest/event/wall/postImageOnEventWall", (store, me, request) -> {
			post(store, me, request).eventId = request.param("eId");
			return "DONE";
		});
		server.handleLoggedIn("rest/stream/loadNewsFeed", StreamEndpoints::loadNewsFeed);
		server.handleLoggedIn("rest/stream/spider", StreamEndpoints::spider);
		server.handleLoggedIn("rest/social/search-account-friends", StreamEndpoints::searchFriends);
	}

	/**
	 * A post of me sharing the entity entityHash, or the link url, with the preview the app sends;
	 * a picture from another host is fetched and kept as the post's, and one that can't be leaves
	 * it none.
	 */
	private static String share(Store store, Account me, Request request) {
		StreamStore.Post post = store.streams.add(me, request.param("status"));
		post.shared = request.param("entityHash");
		post.url = request.param("url");
		post.name = request.param("title");
		post.description = request.param("description");
		post.media = request.param("thumbnail_url");
		if (!post.media.isEmpty() && !post.media.startsWith("/") && !post.media.startsWith(request.baseUrl)) {
			byte[] picture = Spider.picture(post.media);
			post.media = null;
			if (picture != null) {
				keep(store, post, picture);
			}
		}
		post.mediaType = request.param("ogtype");
		post.privacy = request.param("pv");
		return "DONE";
	}

	/** A post on the wall of the account eId, which must be me or a friend of me. */
	private static String postOnAccountWall(Store store, Account me, Request request) {
		Account wall = store.account(Long.parseLong(request.param("eId")));
		if (wall == null || wall != me && !me.friends.contains(wall.id)) {
			return "UNAUTHORIZED_ACTION";
		}
		StreamStore.Post post = post(store, me, request);
		post.wall = wall;
		post.privacy = request.param("pv");
		return "DONE";
	}

	/** A post of me with the text status, the accounts ta tags ("3,8,") and the uploaded image. */
	private static StreamStore.Post post(Store store, Account me, Request request) {
		StreamStore.Post post = store.streams.add(me, request.param("status"));
		for (String id : request.param("ta").split(",")) {
			if (!id.isEmpty()) {
				post.tagged.add(Long.valueOf(id));
			}
		}
		if (!request.files.isEmpty()) {
			keep(store, post, request.files.get(0).bytes);
			post.mediaType = "SI_Image";
		}
		return post;
	}

	/** Keeps the picture as the post's, under files/. */
	private static void keep(Store store, StreamStore.Post post, byte[] picture) {
		post.media = "/files/stream/" + post.id + ".jpg";
		store.putFile(post.media, picture);
	}

	/**
	 * A page of l posts of me, my friends and on my wall older than the post lId (newest, when 0),
	 * newest first; a post with privacy "only me" (4) shows to its author alone.
	 */
	private static String loadNewsFeed(Store store, Account me, Request request) {
		long before = Long.parseLong(request.param("lId"));
		int size = Integer.parseInt(request.param("l"));
		List<Object> page = new ArrayList<Object>();
		for (int i = store.streams.posts.size() - 1; i >= 0 && page.size() < size; i--) {
			StreamStore.Post post = store.streams.posts.get(i);
			boolean seen = post.author == me || !"4".equals(post.privacy) && (me.friends.contains(post.author.id) || post.wall == me);
			if (seen && (before == 0 || post.id < before)) {
				page.add(post(store, post));
			}
		}
		return Json.write(page);
	}

	private static Map<String, Object> post(Store store, StreamStore.Post post) {
		int shares = 0;
		for (StreamStore.Post other : store.streams.posts) {
			if (post.hash().equals(other.shared)) {
				shares++;
			}
		}
		List<Object> tagged = new ArrayList<Object>();
		for (long id : post.tagged) {
			tagged.add(account(store.account(id)));
		}
		return Json.object("id", post.id, "hash", post.hash(), "comments", store.entities.comments(post.hash()).size(), "likes",
				store.entities.likes(String.valueOf(post.id)).size(), "shares", shares, "ctime", post.time, "message", post.message,
				"name", post.name, "description", post.description, "media", post.media, "mediaType", post.mediaType,
				"streamPerformer", account(post.author), "taggedInIds", tagged);
	}

	private static Map<String, Object> account(Account account) {
		return Json.object("id", account.id, "name", account.name, "imageId", account.imageId);
	}

	/**
	 * The preview of the link url as callback(...): a post's page ("profile/stream/<id>") shows its
	 * author, text and the absolute address of its image or the author's picture; another page what
	 * it says of itself; a link that can't be fetched only itself.
	 */
	private static String spider(Store store, Account me, Request request) {
		String url = request.param("url");
		Map<String, Object> preview = Json.object("title", url, "description", "", "images", List.of());
		Matcher page = Pattern.compile("profile/stream/(\\d+)").matcher(url);
		boolean own = page.find();
		for (StreamStore.Post post : own ? store.streams.posts : List.<StreamStore.Post> of()) {
			if (post.id == Long.parseLong(page.group(1))) {
				String image = post.media != null ? post.media : EntityEndpoints.profileImage(post.author);
				preview = Json.object("title", post.author.name, "description", post.message, "images",
						List.of(Json.object("url", URI.create(request.baseUrl).resolve(image).toString())));
			}
		}
		return request.param("callback") + "(" + Json.write(own ? preview : Spider.preview(url, preview)) + ")";
	}

	/** The friends of me whose name holds q. */
	private static String searchFriends(Store store, Account me, Request request) {
		List<Object> found = new ArrayList<Object>();
		for (long id : me.friends) {
			Account friend = store.account(id);
			if (friend.name.toLowerCase().contains(request.param("q").toLowerCase())) {
				found.add(Json.object("id", String.valueOf(id), "value", friend.name, "imageId", friend.imageId));
			}
		}
		return Json.write(found);
	}
}
