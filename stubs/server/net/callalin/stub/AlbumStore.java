/*
 * Part of the stand-in for the app's social-network server, which can't be had here: photo albums
 * of accounts and groups, and their photos.
 */
package net.callalin.stub;

import java.util.ArrayList;
import java.util.List;

public class AlbumStore {

	public static class Album {
		public final long id;
		public final Account owner;
		public final long groupId;
		public String name;
		public String description;
		public int privacy;
		public final List<Photo> photos = new ArrayList<Photo>();

		Album(long id, Account owner, long groupId) {
			this.id = id;
			this.owner = owner;
			this.groupId = groupId;
		}

		public String hash() {
			return "album" + id;
		}
	}

	public static class Photo {
		public final long id;
		public final Album album;
		/** The uploaded file's name. */
		public final String name;

		Photo(long id, Album album, String name) {
			this.id = id;
			this.album = album;
			this.name = name;
		}

		public String hash() {
			return "photo" + id;
		}

		/** Where the app looks for it, at the size the screens ask for. */
		public String path() {
			return "/files/albums/" + album.id + "/" + id + "-350.jpg";
		}
	}

	private final Store store;
	/** Oldest first. */
	public final List<Album> albums = new ArrayList<Album>();

	AlbumStore(Store store) {
		this.store = store;
	}

	public Album add(Account owner, long groupId, String name) {
		Album album = new Album(store.nextId(), owner, groupId);
		album.name = name;
		album.privacy = 1;
		albums.add(album);
		return album;
	}

	public Photo addPhoto(Album album, String name) {
		Photo photo = new Photo(store.nextId(), album, name);
		album.photos.add(photo);
		return photo;
	}

	/** The album whose id or hash this is, else null. */
	public Album album(String idOrHash) {
		for (Album album : albums) {
			if (String.valueOf(album.id).equals(idOrHash) || album.hash().equals(idOrHash)) {
				return album;
			}
		}
		return null;
	}

	/** The photo whose id or hash this is, else null. */
	public Photo photo(String idOrHash) {
		for (Album album : albums) {
			for (Photo photo : album.photos) {
				if (String.valueOf(photo.id).equals(idOrHash) || photo.hash().equals(idOrHash)) {
					return photo;
				}
			}
		}
		return null;
	}
}
