/*
 * Part of the stand-in for the app's social-network server, which can't be had here: the likes and
 * comments of any entity (a photo, a post, a comment), each kept under the key the app sends for
 * that entity.
 */
package net.callalin.stub;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class EntityStore {

	public static class Comment {
		public final long id;
		public final String entity;
		public final Account author;
		public final String text;
		public final Date time = new Date();

		Comment(long id, String entity, Account author, String text) {
			this.id = id;
			this.entity = entity;
			this.author = author;
			this.text = text;
		}

		public String hash() {
			return "comment" + id;
		}
	}

	private final Store store;
	private final Map<String, Set<Long>> likes = new HashMap<String, Set<Long>>();
	/** Every comment, oldest first. */
	public final List<Comment> comments = new ArrayList<Comment>();

	EntityStore(Store store) {
		this.store = store;
	}

	/** The ids of the accounts that like the entity. */
	public Set<Long> likes(String entity) {
		return likes.computeIfAbsent(entity, key -> new TreeSet<Long>());
	}

	public Comment comment(String entity, Account author, String text) {
		Comment comment = new Comment(store.nextId(), entity, author, text);
		comments.add(comment);
		return comment;
	}

	/** The entity's comments, oldest first. */
	public List<Comment> comments(String entity) {
		List<Comment> found = new ArrayList<Comment>();
		for (Comment comment : comments) {
			if (comment.entity.equals(entity)) {
				found.add(comment);
			}
		}
		return found;
	}
}
