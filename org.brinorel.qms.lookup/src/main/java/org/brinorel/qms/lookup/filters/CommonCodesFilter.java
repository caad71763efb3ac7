/*
 * Keeps only lookup objects that have both a start and an end date. It orders them and removes
 * duplicates through a TreeSet, then returns them as a single list under UNFILTERED_CODE.
 */
package org.brinorel.qms.lookup.filters;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.brinorel.qms.lookup.data.objects.LookupObject;
import org.brinorel.qms.lookup.execeptions.QMSLookupException;
import org.brinorel.qms.lookup.helpers.LookupFilter;

/**
 * Filter that filters out lookup objects with null start or end dates
 *
 */
public class CommonCodesFilter implements LookupFilter {

	@Override
	public Map<String, List<? extends LookupObject>> filter(
			List<? extends LookupObject> codes) throws Exception {
		// The TreeSet uses the natural ordering of LookupObject, so objects that compare equal
		// collapse into one entry.
		SortedSet<LookupObject> unfilteredCodesSet = new TreeSet<LookupObject>();
		Map<String, List<? extends LookupObject>> map = new HashMap<String, List<? extends LookupObject>>();
		try {
		// Null or empty input still maps UNFILTERED_CODE, to an empty list.
		if (codes != null && !codes.isEmpty()) {
			for (LookupObject lookup : codes) {
				if (lookup.getEndDate() != null && lookup.getStartDate() != null) {
					unfilteredCodesSet.add(lookup);
				}
			}
		}
		
		} catch (Exception e) {
			// A null element or a failed comparison ends up here, wrapped in QMSLookupException.
			throw new QMSLookupException(e);
		}
		
		List<LookupObject> unfilteredCodes = new ArrayList<LookupObject>();
		unfilteredCodes.addAll(unfilteredCodesSet);
		
		map.put(LookupFilter.UNFILTERED_CODE, unfilteredCodes);
		return map;
	}
}
