/*
 * CodesDAO keeps one resource type's codes as a list in a LookupCache under the key resourceType +
 * "Code". The first read loads that list from the context's codes provider. Reads, adds and
 * removes then work on the cached list in place, and save writes the whole list back to the
 * provider. Checked lookup and provider exceptions become QMSRuntimeException, except importData,
 * which throws IOException.
 */
package org.brinorel.qms.lookup.dataaccess;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.brinorel.qms.exception.QMSRuntimeException;
import org.brinorel.qms.lookup.data.objects.Code;
import org.brinorel.qms.lookup.data.objects.LookupObject;
import org.brinorel.qms.lookup.engine.LookupContext;
import org.brinorel.qms.lookup.execeptions.ProviderException;
import org.brinorel.qms.lookup.execeptions.QMSLookupException;
import org.brinorel.qms.lookup.helpers.LookupCache;
import org.brinorel.qms.lookup.util.LookupUtils;

public class CodesDAO implements ICodesDAO {

	/**
	 * Equals "Code"; it is appended to the resource type to form the cache key, distinct from
	 * TablesDAO's "Table" key.
	 */
	public static final String cache_suffix = Code.class.getSimpleName();

	private LookupContext ctx = null;

	/**
	 * Static, so shared by all CodesDAO instances: the class name of the cache most recently
	 * passed to any constructor.
	 */
	private static String _lastUsedCacheType = null;
	
	private String resourceType = null;
	private LookupCache cache = null;
	
	public CodesDAO(LookupRequest lr, LookupContext ctx) throws QMSLookupException{

		this.ctx = ctx;
		
		if (cache != null && !isRequestedCacheIdentical(lr.getLookupCacheStragegy())) {
			removeCachedData();					
		}
		this.cache = lr.getLookupCacheStragegy();
		// Records the cache's class name for later comparison in isRequestedCacheIdentical.
		_lastUsedCacheType = lr.getLookupCacheStragegy().getClass().getName();
		resourceType = LookupUtils.getUniqueType(lr.getType());		
	}
	
	public void setLookupContext(LookupContext ctx){
		this.ctx = ctx;
	}

	public void refresh(){
	}
	
	public List<Code> getAllCodes() {
		List<Code> cached = getCachedCodes();
		// getCachedCodes gives null when the cache holds no codes; callers get an empty list instead.
		if (cached == null){
			return Collections.emptyList();
		}
		
		// An unmodifiable view: callers must use add/remove, which change the cached list itself.
		return Collections.unmodifiableList(cached);
	}

	public  Code get(String code) {
		List<Code> codes = getCachedCodes();
		// indexOf calls the probe's equals, and a probe holding only an id compares ids alone with
		// case-sensitive String.equals. So the first cached code with that id is returned,
		// whatever its dates.
		int i = codes.indexOf(new Code(code));

		if (i != -1)
			return codes.get(i);
		else
			return null;
	}
	
	public long getNoOfCodes(){
		return getCachedCodes().size();
	}

	public void add(Code codeObj){
		// Only the cached list changes; nothing reaches the provider until save.
		getCachedCodes().add(codeObj);
	}

	protected void addAll(List<Code> codeList) throws QMSLookupException{
		// Adds in list order; duplicates are kept.
		for (Code code : codeList) {
			add(code);			
		}
	}

	public void save() {
		try {
			// Writes the whole cached list under the context's perspective id. Provider failures
			// are rethrown unchecked.
			getLookupContext().getCodesProvider().saveData(ctx.getPerspectiveId(), resourceType, getCachedCodes());
		} catch (ProviderException e) {
			throw new QMSRuntimeException(e);
		}
	}

	public void update(Code code) {
		// The argument is not read: whatever the cached list holds, including edits made to Code
		// objects inside it, is saved.
		save();
	}
	
	public void remove(Code code) {		
		// List.remove uses the argument's equals, so a dated argument removes only an entry with
		// the same id and dates.
		getCachedCodes().remove(code);
	}

	private LookupContext getLookupContext() {	
		return ctx;
	}
	
	@SuppressWarnings("unchecked")	
	private List<Code> getCachedCodes() {
		try {
			// Loads once per cache key; later calls reuse the cached list until it is removed from
			// the cache.
			if (!cache.isCached(resourceType + CodesDAO.cache_suffix)){ 
				loadCodesIntoCache();
			}
			return (List<Code>) cache.getLookupObjects(resourceType + CodesDAO.cache_suffix);
		} catch (QMSLookupException e) {
			throw new QMSRuntimeException(e);
		}
	}

	private boolean isInCache(){
		try {
			List<LookupObject> codes = null;
			codes = (List<LookupObject>) cache.getLookupObjects(resourceType + CodesDAO.cache_suffix);
			if (codes != null)
				return true;
		} catch (QMSLookupException e) { }
		return false;
	}
	
	@SuppressWarnings("unchecked")
	private void loadCodesIntoCache() throws QMSLookupException {
		
		// Loads for the context's perspective, not for any perspective passed to importData.
		List<Code> codes = getLookupContext().getCodesProvider().loadData(getLookupContext().getPerspectiveId(), resourceType);
		this.cache.putLookupObjects(resourceType + CodesDAO.cache_suffix, codes);
	}
	
	public void importData(String filePath, String persp) throws IOException {
		try {
			// Uses the given perspective rather than the context's; provider failures surface as
			// IOException.
			getLookupContext().getCodesProvider().importData(persp, resourceType, filePath);
		} catch (ProviderException e) {
			throw new IOException(e);
		}	
	}

	private void removeCachedData() throws QMSLookupException{
		cache.removeLookupObjects(resourceType + CodesDAO.cache_suffix);
	}

	private boolean isRequestedCacheIdentical(LookupCache lookupCacheStragegy) {
		return _lastUsedCacheType.equals(lookupCacheStragegy.getClass().getName().trim());
	}	
}
