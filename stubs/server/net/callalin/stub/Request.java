/*
 * Part of the stand-in for the app's social-network server, which can't be had here: one request
 * as RestClient sends it, with query, form-urlencoded or multipart params, uploads and cookies.
 */
package net.callalin.stub;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;

public class Request {

	public static class Upload {
		public final String name;
		public final String fileName;
		public final byte[] bytes;

		Upload(String name, String fileName, byte[] bytes) {
			this.name = name;
			this.fileName = fileName;
			this.bytes = bytes;
		}
	}

	public final String method;
	public final String path;
	/** Where the app reaches this server: "http://host:port/". */
	public final String baseUrl;
	public final Map<String, String> params = new HashMap<String, String>();
	public final Map<String, String> cookies = new HashMap<String, String>();
	public final List<Upload> files = new ArrayList<Upload>();

	Request(HttpExchange exchange) throws IOException {
		method = exchange.getRequestMethod();
		path = exchange.getRequestURI().getPath().substring(1);
		baseUrl = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
		parseForm(exchange.getRequestURI().getRawQuery());
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		byte[] body = exchange.getRequestBody().readAllBytes();
		if (type != null && type.startsWith("multipart/form-data")) {
			parseMultipart(body, type.substring(type.indexOf("boundary=") + 9));
		} else {
			parseForm(new String(body, StandardCharsets.UTF_8));
		}
		List<String> cookieHeaders = exchange.getRequestHeaders().get("Cookie");
		if (cookieHeaders != null) {
			for (String header : cookieHeaders) {
				for (String cookie : header.split(";")) {
					int equals = cookie.indexOf('=');
					if (equals > 0) {
						cookies.put(cookie.substring(0, equals).trim(), cookie.substring(equals + 1).trim());
					}
				}
			}
		}
	}

	public String param(String name) {
		return params.get(name);
	}

	public String cookie(String name) {
		return cookies.get(name);
	}

	private void parseForm(String form) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int equals = pair.indexOf('=');
			String name = URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), StandardCharsets.UTF_8);
			params.put(name, equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
		}
	}

	/**
	 * The body is read as ISO-8859-1 so every byte maps to one char and file bytes come back
	 * unchanged.
	 */
	private void parseMultipart(byte[] body, String boundary) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split(Pattern.quote("--" + boundary))) {
			int headerEnd = part.indexOf("\r\n\r\n");
			if (headerEnd < 0) {
				continue;
			}
			String headers = part.substring(0, headerEnd);
			byte[] content = part.substring(headerEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
			String name = attribute(headers, "[; ]name");
			String fileName = attribute(headers, "filename");
			if (fileName == null) {
				params.put(name, new String(content, StandardCharsets.UTF_8));
			} else {
				files.add(new Upload(name, new String(fileName.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8), content));
			}
		}
	}

	private static String attribute(String headers, String name) {
		Matcher matcher = Pattern.compile(name + "=\"([^\"]*)\"").matcher(headers);
		return matcher.find() ? matcher.group(1) : null;
	}
}
