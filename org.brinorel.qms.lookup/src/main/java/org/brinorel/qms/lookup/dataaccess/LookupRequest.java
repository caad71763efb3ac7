package org.brinorel.qms.lookup.dataaccess;

import org.brinorel.qms.lookup.helpers.LookupCache;

/**
 * What a DAO is asked for: the lookup type (or its alias) and the cache that keeps its objects.
 */
public class LookupRequest {

	private final String type;
	private final LookupCache cache;

	public LookupRequest(String type, LookupCache cache) {
		this.type = type;
		this.cache = cache;
	}

	public String getType() {
		return type;
	}

	public LookupCache getLookupCacheStragegy() {
		return cache;
	}
}
