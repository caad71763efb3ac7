package org.brinorel.qms.lookup.filters;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.eclipse.core.runtime.Assert;
import org.brinorel.qms.exception.ExceptionHandler;
import org.brinorel.qms.lookup.data.objects.LookupObject;
import org.brinorel.qms.lookup.helpers.LookupFilter;

/**
 * A date filter based on a Date object param, 
 * targetDt, that is compared to lookup object start
 * and end date range
 * 
 *
 */
public class DateFilter implements LookupFilter {
	private final static long sentinelDateLong = 0L; //No time value set beyond Jan 1, 1970
	
	protected Date targetDt = null;
	
	/**
	 * Instantiate with the target date, 'targetDt', used
	 * to filter all members within the array
	 * @param targetDt
	 */
	public DateFilter(Date targetDt) {
		// A null date is rejected here with an assertion failure.
		Assert.isNotNull(targetDt, "The assessment's target date is required for lookup codes.");
		this.targetDt = targetDt;
	}
	
	@Override
	public Map<String, List<? extends LookupObject>> filter(List<? extends LookupObject> codes) throws Exception{
		if (targetDt == null) {
			ExceptionHandler.handleException(new Exception("Admit date is required for lookup codes, please enter."), true);
		}
		
		// Sorted and de-duplicated by the objects' natural ordering.
		SortedSet<LookupObject> filteredCodesSet = new TreeSet<LookupObject>();
		
		if (codes != null && !codes.isEmpty()) {
		long dateToCompareAgainst = -1l;
        dateToCompareAgainst =  targetDt.getTime();
		
        try {
        if (dateToCompareAgainst != -1l) {
        	Date endDate = null;
        	long startDateLong = 0L;
        	long endDateLong = 0l;
        	
			// The range is inclusive at both ends: start 100 and end 200 keep targets 100 through
			// 200. A null start date throws, and the exception is rethrown wrapped.
			for (LookupObject lookup : codes) {
				startDateLong = lookup.getStartDate().getTime();
				endDate = lookup.getEndDate();
				// A null end date counts as time 0, so the object matches only targets at or
				// before the epoch.
				if (endDate == null) endDateLong = sentinelDateLong;
				else endDateLong = endDate.getTime();
				
				//Confirm range parameters
				if ((startDateLong <= dateToCompareAgainst) 
						&& (endDateLong >= dateToCompareAgainst)) 
					filteredCodesSet.add(lookup);
			}
        } 
        } catch (Exception e) {
        	throw new Exception(e);
        }
		}
        
        List<LookupObject> filteredCodes = new ArrayList<LookupObject>();
        filteredCodes.addAll(filteredCodesSet);
        Map<String, List<? extends LookupObject>> map =
        						new HashMap<String, List<? extends LookupObject>>();
        // The map is always returned, empty when no codes are given or none match.
        map.put(LookupFilter.FILTERED_CODE, filteredCodes);
        
        return map;
	}

}
