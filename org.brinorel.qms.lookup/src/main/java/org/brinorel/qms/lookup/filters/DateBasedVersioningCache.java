package org.brinorel.qms.lookup.filters;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.brinorel.qms.lookup.data.objects.LookupObject;
import org.brinorel.qms.lookup.execeptions.QMSLookupException;
import org.brinorel.qms.lookup.helpers.LookupCache;
import org.brinorel.qms.lookup.helpers.LookupFilter;
import org.brinorel.qms.session.ISession;
import org.brinorel.qms.session.SessionManager;

/**
 * Cache model defined to store versioned lookup objects by a date basis
 * such as an Assessment's Admit/Visit date.  Lookup engine can be provide with
 * a date that it will use to filter out out of date objects.  
 * 
 *
 */
public class DateBasedVersioningCache implements LookupCache {
	/**
	 * Lists are kept in the current session under resourceType.toString() plus the suffix Filtered
	 * or Unfiltered. Two resource types with the same string therefore share entries.
	 */
	private Date targetDt = null;
	private enum CacheType {
		 Filtered,
		 Unfiltered;
	}
	
	private LookupFilter topicDtFilter = null;
	private LookupFilter unFilter = null;
	
	public DateBasedVersioningCache() { 
		unFilter = new CommonCodesFilter();
	}
	
	/**
	 * Only this constructor or updateTargetDate creates the date filter. Without one,
	 * getLookupObjects returns null.
	 */
	public DateBasedVersioningCache(Date targetDt) {
		this();
		this.targetDt = targetDt;
		topicDtFilter = new DateFilter(targetDt);
	}
	
	/**
	 * Replaces the filter only when the date differs. A null argument fails the DateFilter
	 * assertion.
	 */
	public void updateTargetDate(Date targetDt) {
		if (this.targetDt == null || !this.targetDt.equals(targetDt)) {
			this.targetDt = targetDt;
			topicDtFilter = new DateFilter(targetDt);
		} 
	}

	/**
	 * Stores only objects with both dates set. If none remain, any list stored earlier for this
	 * type is left in place.
	 */
	@Override
	public void putLookupObjects(Object resourceType,
			List<? extends LookupObject> codes) throws QMSLookupException {
		try {
			//filter objects to remove all objects with null start and/or end dates
			Map<String, List<? extends LookupObject>> codesMappings = unFilter.filter(codes);
			List<? extends LookupObject> unfilteredCodesList = codesMappings.get(LookupFilter.UNFILTERED_CODE);
			
			
			//Store objects only when the LookupObject have a valid start and end date (i.e. non-null)
			if (unfilteredCodesList != null && !unfilteredCodesList.isEmpty()) 
				SessionManager.newInstance().getCurrentSession()
								.setAttribute(resourceType.toString() + CacheType.Unfiltered.name(), unfilteredCodesList);			 
			
			
		} catch (Exception e) {
			throw new QMSLookupException(e);
		}
	}

	@Override
	public boolean isCached(Object resourceType) {
		// True only for a non-empty list under the Unfiltered key, where putLookupObjects stores.
		ISession sess = SessionManager.newInstance().getCurrentSession();
		List<? extends LookupObject> filteredList = (List<? extends LookupObject>)
						sess.getAttribute(resourceType.toString() + CacheType.Unfiltered.name());
			
		if (filteredList == null || filteredList.isEmpty()) 
			return false;
		else 
			return true;
	}
	
	@Override
	public List<? extends LookupObject> getLookupObjects(
			Object resourceType) throws QMSLookupException {
		try {
			
			List<? extends LookupObject> currTPCodes = null;
			ISession sess = SessionManager.newInstance().getCurrentSession();
			List<? extends LookupObject> allTmpCodes = 
				(List<? extends LookupObject>)sess.getAttribute(resourceType.toString() + CacheType.Unfiltered.name());
			
			if (allTmpCodes == null || allTmpCodes.isEmpty()) return null;
	        
	        //Filter the codes by the target date for the given perspective. 
	        if (!allTmpCodes.isEmpty()) {
	        	 // Filtering runs on every read against the current target date; the filtered
	        	 // result is not stored.
	        	 Map<String, List<? extends LookupObject>> currTPCodesMap = topicDtFilter.filter(allTmpCodes);
	        	 currTPCodes = currTPCodesMap.get(LookupFilter.FILTERED_CODE);
	        }
	       
	        return currTPCodes;
	        
		} catch (Exception e) {
			// Any failure, including a missing date filter, is printed and returned as null, the
			// same as an empty cache.
			e.printStackTrace();
	        return null;
		}
	}

	@Override
	public void removeLookupObjects(Object resourceType) {
		SessionManager.newInstance().getCurrentSession()
						.removeAttribute(resourceType.toString() + CacheType.Unfiltered.name());
		
		SessionManager.newInstance().getCurrentSession()
			.removeAttribute(resourceType.toString() + CacheType.Filtered.name());
	}

}
