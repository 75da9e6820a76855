/*
 * Part of the stand-in for the app's social-network server, which can't be had here: the events and
 * groups, each kept as the params it was last saved with, plus "owner", "image" and the invited ids
 * in "invId" ("2,5,").
 */
package net.callalin.stub;

import java.util.HashMap;
import java.util.Map;

public class EventGroupStore {

	public final Map<Long, Map<String, String>> events = new HashMap<Long, Map<String, String>>();
	public final Map<Long, Map<String, String>> groups = new HashMap<Long, Map<String, String>>();
}
