/*
 * Part of the stand-in for the app's social-network server, which can't be had here: the posts of
 * the stream, on account, group and event walls, shares among them.
 */
package net.callalin.stub;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StreamStore {

	public static class Post {
		public final long id;
		public final Account author;
		public final Date time = new Date();
		public String message;
		public String name;
		public String description;
		public String media;
		public String mediaType;
		public String privacy;
		public String url;
		/** The hash of what this post shares, else null. */
		public String shared;
		/** The account, group or event whose wall holds the post; null for none. */
		public Account wall;
		public String groupId;
		public String eventId;
		public final List<Long> tagged = new ArrayList<Long>();

		Post(long id, Account author) {
			this.id = id;
			this.author = author;
		}

		public String hash() {
			return "post" + id;
		}
	}

	private final Store store;
	/** Oldest first. */
	public final List<Post> posts = new ArrayList<Post>();

	StreamStore(Store store) {
		this.store = store;
	}

	public Post add(Account author, String message) {
		Post post = new Post(store.nextId(), author);
		post.message = message;
		posts.add(post);
		return post;
	}
}
