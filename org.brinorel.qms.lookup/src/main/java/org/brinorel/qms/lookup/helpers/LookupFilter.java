package org.brinorel.qms.lookup.helpers;

import java.util.List;
import java.util.Map;

import org.brinorel.qms.lookup.data.objects.LookupObject;

/**
 * Lookup filter used to filter out objects within
 * and associated array until a conditional set of
 * parameters are met.  Used in conjunction with 
 * cache implementation, utilized to filter out cached
 * Lookup code objects who have expired or who are irrelevant.
 * Instead of persisting the filter to a local cache, the
 * filter will provide artifacts that support the removal 
 * of elments stored as array members within the cache for the
 * given specified client or user.
 * 
 *
 */
public interface LookupFilter {
	
	public final static String DATE_FORMAT_SHORT ="MM-dd-yyyy";
	/**
	 * Keys of the returned map. DateFilter uses FILTERED_CODE and CommonCodesFilter uses
	 * UNFILTERED_CODE, so callers must read the key that matches the filter.
	 */
	public final static String FILTERED_CODE = "FILTERED_CODE";
	public final static String UNFILTERED_CODE = "UNFILTERED_CODE";
	
	/**
	 * Filter the given lookup objects and return the result
	 * keyed by FILTERED_CODE or UNFILTERED_CODE.
	 * 
	 * @param items- List of lookup objects
	 */
	public Map<String, List<? extends LookupObject>> filter(List<? extends LookupObject> items)
	 														throws Exception;
	
}
