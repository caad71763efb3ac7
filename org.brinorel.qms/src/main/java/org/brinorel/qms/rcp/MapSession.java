/*
 * Keeps a session's attributes in a HashMap; invalidate empties it, and after that every key reads
 * as null.
 */
package org.brinorel.qms.rcp;

import java.util.HashMap;
import java.util.Map;

import org.brinorel.qms.session.ISession;

/**
 * A session that keeps its attributes in a map.
 */
public class MapSession implements ISession {

	private final Map<String, Object> attributes = new HashMap<String, Object>();

	public void setAttribute(final String key, final Object value) {
		attributes.put(key, value);
	}

	public Object getAttribute(final String key) {
		return attributes.get(key);
	}

	public Object removeAttribute(final String key) {
		return attributes.remove(key);
	}

	public void invalidate() {
		attributes.clear();
	}
}
