/*
 * Part of the stand-in for the app's social-network server, which can't be had here: the
 * album-services paths of the album and photo screens.
 */
package net.callalin.stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AlbumEndpoints {

	static void register(StubServer server) {
		server.handleLoggedIn("rest/album-services/loadAlbums", AlbumEndpoints::loadAlbums);
		server.handleLoggedIn("rest/album-services/loadAlbum", AlbumEndpoints::loadAlbum);
		server.handleLoggedIn("rest/album-services/addAlbum", AlbumEndpoints::addAlbum);
		server.handleLoggedIn("rest/album-services/deleteAlbum", (store, me, request) -> deleteAlbum(store, me, request.param("q")));
		server.handleLoggedIn("rest/album-services/deleteAlbumById", (store, me, request) -> deleteAlbum(store, me, request.param("alb")));
		server.handleLoggedIn("rest/album-services/loadAlbumPhotos", AlbumEndpoints::loadAlbumPhotos);
		server.handleLoggedIn("rest/album-services/loadAlbumPhotosByPhotoId", AlbumEndpoints::loadAlbumPhotosByPhotoId);
		server.handleLoggedIn("rest/album-services/markAsProfile", (store, me, request) -> ownPhoto(store, me, request.param("pId"), true));
		server.handleLoggedIn("rest/album-services/deletePhoto", (store, me, request) -> ownPhoto(store, me, request.param("q"), false));
	}

	/** A page of the albums of the group gId, or when it is "0" of the account aId, after the album lId. */
	private static String loadAlbums(Store store, Account me, Request request) {
		long group = Long.parseLong(request.param("gId"));
		long owner = Long.parseLong(request.param("aId"));
		long after = Long.parseLong(request.param("lId"));
		int size = Integer.parseInt(request.param("l"));
		List<Object> page = new ArrayList<Object>();
		for (AlbumStore.Album album : store.albums.albums) {
			boolean listed = group != 0 ? album.groupId == group : album.owner.id == owner && album.groupId == 0;
			if (listed && album.id > after && page.size() < size) {
				page.add(album(album, me));
			}
		}
		return Json.write(page);
	}

	private static String loadAlbum(Store store, Account me, Request request) {
		AlbumStore.Album album = store.albums.album(request.param("alb"));
		return album == null ? "ERROR" : Json.write(album(album, me));
	}

	/** Makes ("new"), edits ("update") or adds photos to ("addPhotos") an album; the uploads become its photos. */
	private static String addAlbum(Store store, Account me, Request request) {
		String act = request.param("act");
		AlbumStore.Album album;
		if ("new".equals(act)) {
			if (request.param("name") == null || request.param("name").trim().isEmpty() || request.param("gId") == null) {
				return "INSUFFICIENT_PARAMS";
			}
			album = store.albums.add(me, Long.parseLong(request.param("gId")), request.param("name"));
		} else {
			album = store.albums.album(request.param("alb"));
			if (album == null) {
				return "ERROR";
			}
			if (album.owner != me) {
				return "UNAUTHORIZED_ACTION";
			}
		}
		if (!"addPhotos".equals(act)) {
			album.name = request.param("name");
			album.description = request.param("desc");
			album.privacy = Integer.parseInt(request.param("privacy"));
		}
		for (Request.Upload file : request.files) {
			store.putFile(store.albums.addPhoto(album, file.fileName).path(), file.bytes);
		}
		return Json.write(Json.object("id", album.id));
	}

	private static String deleteAlbum(Store store, Account me, String idOrHash) {
		AlbumStore.Album album = store.albums.album(idOrHash);
		if (album == null) {
			return "ERROR";
		}
		if (album.owner != me) {
			return "UNAUTHORIZED_ACTION";
		}
		store.albums.albums.remove(album);
		return "DONE";
	}

	private static String loadAlbumPhotos(Store store, Account me, Request request) {
		AlbumStore.Album album = store.albums.album(request.param("alb"));
		return album == null ? "ERROR" : photos(store, me, album, request);
	}

	private static String loadAlbumPhotosByPhotoId(Store store, Account me, Request request) {
		AlbumStore.Photo photo = store.albums.photo(request.param("pId"));
		return photo == null ? "ERROR" : photos(store, me, photo.album, request);
	}

	/** A page of l photos after the photo lId; all of them when l is "0". */
	private static String photos(Store store, Account me, AlbumStore.Album album, Request request) {
		long after = Long.parseLong(request.param("lId"));
		int size = Integer.parseInt(request.param("l"));
		List<Object> page = new ArrayList<Object>();
		for (AlbumStore.Photo photo : album.photos) {
			if (photo.id > after && (size == 0 || page.size() < size)) {
				Set<Long> likes = store.entities.likes(photo.hash());
				page.add(Json.object("id", photo.id, "accountId", album.owner.id, "hash", photo.hash(), "path", photo.path(),
						"comments", store.entities.comments(photo.hash()).size(), "likes", likes.size(), "liked", likes.contains(me.id),
						"photoAlbumDto", album(album, me)));
			}
		}
		return Json.write(Json.object("photos", page, "canDelete", album.owner == me, "owner", album.owner == me, "groupId",
				String.valueOf(album.groupId)));
	}

	/** Makes me's own photo me's profile picture, or deletes it. */
	private static String ownPhoto(Store store, Account me, String idOrHash, boolean profile) {
		AlbumStore.Photo photo = store.albums.photo(idOrHash);
		if (photo == null) {
			return "ERROR";
		}
		if (photo.album.owner != me) {
			return "UNAUTHORIZED_ACTION";
		}
		if (profile) {
			me.imageId = String.valueOf(photo.id);
		} else {
			photo.album.photos.remove(photo);
		}
		return "DONE";
	}

	private static Map<String, Object> album(AlbumStore.Album album, Account me) {
		String cover = album.photos.isEmpty() ? "/files/default/blank.jpg" : album.photos.get(0).path();
		return Json.object("id", album.id, "accountId", album.owner.id, "groupId", album.groupId, "name", album.name, "description",
				album.description, "photoPath", cover, "hash", album.hash(), "photosCount", album.photos.size(), "privacyId",
				album.privacy, "deletable", album.owner == me);
	}
}
