/*
 * Part of the stand-in for the app's social-network server, which can't be had here: writes the
 * JSON replies that the tasks parse, dates as ISO-8601 UTC strings.
 */
package net.callalin.stub;

import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class Json {

	/**
	 * Keys and values alternate; the order is kept.
	 */
	public static Map<String, Object> object(Object... keysAndValues) {
		Map<String, Object> object = new LinkedHashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			object.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return object;
	}

	public static String write(Object value) {
		StringBuilder out = new StringBuilder();
		write(out, value);
		return out.toString();
	}

	private static void write(StringBuilder out, Object value) {
		if (value == null || value instanceof Number || value instanceof Boolean) {
			out.append(value);
		} else if (value instanceof Date) {
			write(out, ((Date) value).toInstant().truncatedTo(ChronoUnit.SECONDS).toString());
		} else if (value instanceof Map) {
			String separator = "{";
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				out.append(separator);
				write(out, String.valueOf(entry.getKey()));
				out.append(':');
				write(out, entry.getValue());
				separator = ",";
			}
			out.append(separator.equals("{") ? "{}" : "}");
		} else if (value instanceof Iterable) {
			String separator = "[";
			for (Object item : (Iterable<?>) value) {
				out.append(separator);
				write(out, item);
				separator = ",";
			}
			out.append(separator.equals("[") ? "[]" : "]");
		} else {
			out.append('"');
			for (char c : value.toString().toCharArray()) {
				if (c == '"' || c == '\\') {
					out.append('\\').append(c);
				} else if (c < 0x20) {
					out.append(String.format("\\u%04x", (int) c));
				} else {
					out.append(c);
				}
			}
			out.append('"');
		}
	}
}
