/*
 * TablesDAO caches one table type's tables in a LookupCache under the key tableType + "Table". On
 * the first read it makes sure that type's codes are cached, then loads the tables from the
 * context's tables provider. The cache key holds only the type, so topic and milestone affect only
 * the call that loads the list; later calls get that same list whatever they pass. Lookup failures
 * surface as ProviderException.
 */
package org.brinorel.qms.lookup.dataaccess;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.brinorel.qms.lookup.data.objects.Code;
import org.brinorel.qms.lookup.data.objects.Table;
import org.brinorel.qms.lookup.engine.LookupContext;
import org.brinorel.qms.lookup.execeptions.ProviderException;
import org.brinorel.qms.lookup.execeptions.QMSLookupException;
import org.brinorel.qms.lookup.helpers.LookupCache;
import org.brinorel.qms.lookup.util.LookupUtils;
import org.brinorel.qms.util.LogUtils;

public class TablesDAO implements ITablesDAO {

	public static final String cache_suffix = Table.class.getSimpleName();

	/**
	 * Static and separate from CodesDAO's: the class name of the cache most recently passed to any
	 * TablesDAO constructor.
	 */
	private static String _lastUsedCacheType = null;

	private LookupContext ctx = null;
	private String tableType = null;
	private LookupCache cache = null;
	
	public TablesDAO(LookupRequest lr, LookupContext ctx) throws QMSLookupException{
		
		// ctx must be non-null here, since its perspective id is read for the log line.
		LogUtils.log("TablesDAO: "+lr.getType()+" "+ctx.getPerspectiveId(), "XY");
		
		this.ctx = ctx;
		
		// Set first because the cache key used by removedCachedData is built from it.
		tableType = LookupUtils.getUniqueType(lr.getType());
						
		if (cache != null && !isRequestedCacheIdentical(lr.getLookupCacheStragegy())) {
			removedCachedData();					
		}

		this.cache = lr.getLookupCacheStragegy();
		_lastUsedCacheType = lr.getLookupCacheStragegy().getClass().getName();
	}

	private void removedCachedData() throws QMSLookupException{
		cache.removeLookupObjects(tableType + TablesDAO.cache_suffix);
	}

	private boolean isRequestedCacheIdentical(LookupCache lookupCacheStragegy) {
		return _lastUsedCacheType.equals(lookupCacheStragegy.getClass().getName().trim());
	}	

	public List<Table> getAllTables(String topic, String milestone) throws ProviderException{
		try{
			return this.getCachedTables(topic, milestone);
		} catch (Exception e){
			// Any exception, including unchecked ones, is wrapped in ProviderException.
			throw new ProviderException(e);
		}
	}

	public List<String> getCodesFromTable(String topic, String milestone, String name) throws ProviderException{
		// getTable returns null when no name matches; such a table has no codes.
		Table t = getTable(topic, milestone, name); 
		// Always returns a new mutable list, empty when no table matches.
		return t == null ? new ArrayList<String>() : getCodeIdsFromTable(t);	
	}

	public Table getTable(String topic, String milestone, String name) 
			throws ProviderException{
		
		List<Table> tbls = getCachedTables(topic, milestone);
		for (Table aTbl : tbls) {
			// Only the table's name is trimmed: a table named " T1 " matches "T1", but a table
			// named "T1" does not match " T1". The first match wins.
			if (aTbl.getName().trim().equals(name))
				return aTbl; 
		}

		return null;
	}
	
	public void setLookupContext(LookupContext ctx) {
		this.ctx = ctx;
	}	

	private List<String> getCodeIdsFromTable(Table table){
		List<String> codes = new ArrayList<String>();
		
		List<Code> tCodes = table.getCodes();

		Iterator<Code> iter = tCodes.iterator();	
		while (iter.hasNext()){
			Code code = iter.next();
			
			// Null entries are skipped, ids keep table order, and a non-null code without an id
			// adds null.
			if (code != null){
				codes.add(code.getCode());
			}
		}
		return codes;
	}

	@SuppressWarnings("unchecked")
	private List<Table> getCachedTables(String topic, String milestone) throws ProviderException {
		try {
			// Loads only when the key is absent, which is why topic and milestone matter only on
			// the first call.
			if (!cache.isCached(tableType + TablesDAO.cache_suffix)){ 
				loadTablesIntoCache(topic, milestone);
			}
			return (List<Table>) cache.getLookupObjects(tableType + TablesDAO.cache_suffix);
		} catch (QMSLookupException e) {
			throw new ProviderException(e);
		}
	}
	
	@SuppressWarnings("unchecked")
	private void loadTablesIntoCache(String topic, String milestone) throws QMSLookupException {
		// load all codes into the cache before the tables
		DataLookupObjectFactory.getCodesDAO(tableType, cache).getAllCodes();  
		
		List<Table> tbls = getLookupContext().getTablesProvider().loadTables(getLookupContext().getPerspectiveId(), topic, milestone, tableType);		 
		
		// The provider's list is stored as returned and handed out by later reads.
		cache.putLookupObjects(tableType + TablesDAO.cache_suffix, tbls);
	}

	private LookupContext getLookupContext() {
		return this.ctx;
	}
}
