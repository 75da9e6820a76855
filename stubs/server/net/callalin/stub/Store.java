/*
 * Part of the stand-in for the app's social-network server, which can't be had here: everything
 * the server knows, kept in memory for as long as the server runs.
 */
package net.callalin.stub;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Store {

	private static final Pattern PROFILE = Pattern.compile("files/Account/profile_album/(\\d+)/(\\d+)");
	private static final Pattern SIZED = Pattern.compile("/?(.*?)(-\\d+)*\\.\\w+");

	private final Map<Long, Account> accounts = new LinkedHashMap<Long, Account>();
	private final Map<String, Account> sessions = new HashMap<String, Account>();
	/** Uploaded files by their path with no leading slash, size suffix or extension. */
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	public final InboxStore inbox = new InboxStore(this);
	private long lastId;
	public final AlbumStore albums = new AlbumStore(this);
	public final EntityStore entities = new EntityStore(this);
	public final StreamStore streams = new StreamStore(this);
	public final EventGroupStore eventsAndGroups = new EventGroupStore();

	public synchronized long nextId() {
		return ++lastId;
	}

	public synchronized Account addAccount(String name, String email, String password) {
		Account account = new Account(nextId());
		account.name = name;
		account.email = email;
		account.password = password;
		account.token = UUID.randomUUID().toString();
		accounts.put(account.id, account);
		return account;
	}

	public synchronized void befriend(Account one, Account other) {
		one.friends.add(other.id);
		other.friends.add(one.id);
	}

	public synchronized Account account(long id) {
		return accounts.get(id);
	}

	public synchronized Account accountByEmail(String email) {
		for (Account account : accounts.values()) {
			if (account.email.equalsIgnoreCase(email)) {
				return account;
			}
		}
		return null;
	}

	public synchronized Account accountByToken(String token) {
		for (Account account : accounts.values()) {
			if (account.token.equals(token)) {
				return account;
			}
		}
		return null;
	}

	public synchronized String openSession(Account account) {
		String sessionId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
		sessions.put(sessionId, account);
		return sessionId;
	}

	public synchronized void closeSession(String sessionId) {
		sessions.remove(sessionId);
	}

	public synchronized Account session(String sessionId) {
		return sessions.get(sessionId);
	}

	/**
	 * The account of the JSESSIONID cookie, else of the token param, else of the web view's
	 * CA_TOKEN cookie; null when none matches.
	 */
	public synchronized Account currentAccount(Request request) {
		Account account = sessions.get(request.cookie("JSESSIONID"));
		if (account == null && request.param("token") != null) {
			account = accountByToken(request.param("token"));
		}
		if (account == null && request.cookie("CA_TOKEN") != null) {
			account = accountByToken(request.cookie("CA_TOKEN"));
		}
		return account;
	}

	/** Keeps an upload's bytes for the path the replies give it. */
	public synchronized void putFile(String path, byte[] bytes) {
		files.put(key(path), bytes);
	}

	/**
	 * The bytes kept for the path at any size ("-157", "-350") and extension, else null; an
	 * account's profile picture is its photo that the path names.
	 */
	public synchronized byte[] file(String path) {
		String key = key(path);
		Matcher profile = PROFILE.matcher(key);
		if (profile.matches()) {
			AlbumStore.Photo photo = albums.photo(profile.group(2));
			key = photo == null || photo.album.owner.id != Long.parseLong(profile.group(1)) ? null : key(photo.path());
		}
		return files.get(key);
	}

	private static String key(String path) {
		Matcher sized = SIZED.matcher(path);
		return sized.matches() ? sized.group(1) : path;
	}
}
