/*
 * Stand-in for the app's social-network server, which can't be had here: answers the REST paths
 * of WebViewAndRestUrls from the in-memory Store, uploaded files under files/, and any other GET
 * with a small HTML page.
 */
package net.callalin.stub;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class StubServer {

	public interface Handler {
		String handle(Request request);
	}

	/** A handler for a logged-in account. */
	public interface Action {
		String run(Store store, Account me, Request request);
	}

	private final Store store = new Store();
	private final Map<String, Handler> handlers = new HashMap<String, Handler>();
	private final HttpServer server;

	private StubServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::serve);
		AccountEndpoints.register(this);
		SocialEndpoints.register(this);
		MessageEndpoints.register(this);
		NotificationEndpoints.register(this);
		FriendRequestEndpoints.register(this);
		EntityEndpoints.register(this);
		AlbumEndpoints.register(this);
		StreamEndpoints.register(this);
		EventGroupEndpoints.register(this);
	}

	public static StubServer start(int port) throws IOException {
		StubServer stubServer = new StubServer(port);
		stubServer.server.start();
		return stubServer;
	}

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
	}

	public void stop() {
		server.stop(0);
	}

	public Store store() {
		return store;
	}

	/**
	 * The path is relative with no leading slash, as in WebViewAndRestUrls.
	 */
	public void handle(String path, Handler handler) {
		handlers.put(path, handler);
	}

	/**
	 * Serves the path for a logged-in account only, else REQUIRE_LOGIN, holding the store's lock,
	 * since tests seed and read the store from their own thread.
	 */
	public void handleLoggedIn(String path, Action action) {
		handle(path, request -> {
			synchronized (store) {
				Account me = store.currentAccount(request);
				return me == null ? "REQUIRE_LOGIN" : action.run(store, me, request);
			}
		});
	}

	/** Answers the path's handler, else an uploaded file (404 when none is kept), else a page for a GET. */
	private void serve(HttpExchange exchange) throws IOException {
		Request request = new Request(exchange);
		Handler handler = handlers.get(request.path);
		byte[] body;
		String type = "text/plain; charset=UTF-8";
		if (handler != null) {
			body = handler.handle(request).getBytes(StandardCharsets.UTF_8);
		} else if (request.path.startsWith("files/")) {
			body = store.file(request.path);
			type = "image/jpeg";
		} else if (request.method.equals("GET")) {
			body = ("<html><body>" + exchange.getRequestURI().getRawPath() + "</body></html>").getBytes(StandardCharsets.UTF_8);
			type = "text/html; charset=UTF-8";
		} else {
			body = "ERROR".getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body == null ? new byte[0] : body);
		out.close();
	}
}
