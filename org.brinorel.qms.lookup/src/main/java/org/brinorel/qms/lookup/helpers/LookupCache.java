package org.brinorel.qms.lookup.helpers;

import java.util.List;

import org.brinorel.qms.lookup.data.objects.LookupObject;
import org.brinorel.qms.lookup.execeptions.QMSLookupException;

/**
 * Storage model for Lookup Data
 * 
 *
 */
public interface LookupCache {
	
	/**
	 * Store provided codes to cache 
	 * 
	 * @param resoruceType- Resource type, i.e Diagnosis, procedures, medications
	 * @param codes- Lookup objects to store to the cache
	 */
	public void putLookupObjects(Object resourceType, List<? extends LookupObject> codes) 
													throws QMSLookupException;
	
	/**
	 * Retrieve cached lookup objects
	 * 
	 * @param resourceType- Resource type, i.e Diagnosis, procedures, medications
	 * @return- LookupObject list
	 */
	public List<? extends LookupObject> getLookupObjects(Object resourceType)
													throws QMSLookupException;
	
	/**
	 * Delete or flush cached lookup objects
	 * 
	 * @param resourceType- Resource type, i.e Diagnosis, procedures, medications
	 */
	public void removeLookupObjects(Object resourceType) throws QMSLookupException;
	
	/**
	 * Check cache to see if object is already cached
	 * 
	 * @param resourceType
	 * @return- true/false if cache 
	 */
	public boolean isCached(Object resourceType);
}
