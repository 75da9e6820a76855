/*
 * Part of the stand-in for the app's social-network server, which can't be had here: the stream
 * paths, where photos and posts are shared.
 */
package net.callalin.stub;

public class StreamEndpoints {

	static void register(StubServer server) {
		EntityEndpoints.handle(server, "rest/stream/share", StreamEndpoints::share);
	}

	/** A post of me sharing the entity entityHash, or the link url, with the preview the app sends. */
	private static String share(Store store, Account me, Request request) {
		StreamStore.Post post = store.streams.add(me, request.param("status"));
		post.shared = request.param("entityHash");
		post.url = request.param("url");
		post.name = request.param("title");
		post.description = request.param("description");
		post.media = request.param("thumbnail_url");
		post.mediaType = request.param("ogtype");
		post.privacy = request.param("pv");
		return "DONE";
	}
}
