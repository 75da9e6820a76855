/*
 * Part of the stand-in for the app's social-network server, which can't be had here: reads the
 * title, description and images of a page that a link to share points at, and fetches the
 * picture of a shared link.
 */
package net.callalin.stub;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Spider {

	private static final Pattern TAG = Pattern.compile("<(meta|img)\\b([^>]*)>", Pattern.CASE_INSENSITIVE);
	private static final Pattern TITLE = Pattern.compile("<title[^>]*>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	/**
	 * The page's og:title, else its title; og:description, else its description; og:image, then
	 * img addresses, made absolute, left out when the page has none. The one given when the page
	 * can't be fetched.
	 */
	static Map<String, Object> preview(String url, Map<String, Object> unread) {
		try {
			HttpURLConnection connection = open(url);
			String html;
			try (InputStream in = connection.getInputStream()) {
				html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
			Map<String, String> metas = new HashMap<String, String>();
			List<Object> images = new ArrayList<Object>();
			List<Object> imgs = new ArrayList<Object>();
			Matcher tag = TAG.matcher(html);
			while (tag.find()) {
				String property = attribute(tag.group(2), "property");
				String name = property != null ? property : attribute(tag.group(2), "name");
				String content = attribute(tag.group(2), "content");
				String src = attribute(tag.group(2), "src");
				if (tag.group(1).equalsIgnoreCase("img") && src != null) {
					imgs.add(Json.object("url", new URL(connection.getURL(), src).toString()));
				} else if ("og:image".equalsIgnoreCase(name) && content != null) {
					images.add(Json.object("url", new URL(connection.getURL(), content).toString()));
				} else if (name != null && content != null) {
					metas.putIfAbsent(name.toLowerCase(), content);
				}
			}
			images.addAll(imgs);
			Matcher title = TITLE.matcher(html);
			Map<String, Object> preview = Json.object("title", metas.getOrDefault("og:title", title.find() ? title.group(1).trim() : url), "description",
					metas.getOrDefault("og:description", metas.getOrDefault("description", "")), "images", images);
			if (images.isEmpty()) {
				preview.remove("images");
			}
			return preview;
		} catch (IOException | ClassCastException e) {
			return unread;
		}
	}

	/** The image at url, else null. */
	static byte[] picture(String url) {
		try {
			HttpURLConnection connection = open(url);
			try (InputStream in = connection.getInputStream()) {
				String type = connection.getContentType();
				return type != null && type.startsWith("image/") ? in.readAllBytes() : null;
			}
		} catch (IOException | ClassCastException e) {
			return null;
		}
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(3000);
		connection.setReadTimeout(3000);
		return connection;
	}

	/** The attribute's value, quoted or not, else null. */
	private static String attribute(String attributes, String name) {
		Matcher value = Pattern.compile("(?:^|\\s)" + name + "\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s\"'>]+))", Pattern.CASE_INSENSITIVE)
				.matcher(attributes);
		if (!value.find()) {
			return null;
		}
		return value.group(1) != null ? value.group(1) : value.group(2) != null ? value.group(2) : value.group(3);
	}
}
