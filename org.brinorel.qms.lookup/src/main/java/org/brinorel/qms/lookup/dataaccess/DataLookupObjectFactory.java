/*
 * DataLookupObjectFactory is a static registry that builds code and table DAOs for the current
 * perspective. The one-argument getters memoize one DAO per type string in static maps, each built
 * with the cache that LookupUtils supplies for that perspective. The two-argument getters build a
 * new, unstored DAO on the caller's cache every time. All of them share one LookupContext, which
 * is reused while the perspective id is unchanged and replaced when it differs. dispose drops the
 * memoized DAOs and the context.
 */
package org.brinorel.qms.lookup.dataaccess;

import java.util.HashMap;
import java.util.Map;

import org.brinorel.qms.lookup.engine.LookupContext;
import org.brinorel.qms.lookup.execeptions.QMSLookupException;
import org.brinorel.qms.lookup.helpers.LookupCache;
import org.brinorel.qms.lookup.util.LookupUtils;
import org.brinorel.qms.util.PerspectiveUtils;

public class DataLookupObjectFactory {
	
	/**
	 * The single context shared by every DAO this factory builds while the perspective stays the
	 * same.
	 */
	private static LookupContext ctx = null;
	
	/**
	 * Keys are the raw type strings, not perspectives. A DAO built under one perspective is
	 * returned again after the perspective changes, until dispose.
	 */
	private static final Map <String, ICodesDAO> codesDAOs = new HashMap<String, ICodesDAO>();
	private static final Map <String, ITablesDAO> tablesDAOs = new HashMap<String, ITablesDAO>();

	public static ICodesDAO getCodesDAO(String type) throws QMSLookupException{
		// The first request for a type builds and stores a DAO; later requests return that same
		// instance.
		if (codesDAOs.get(type) == null){
			CodesDAO dao = createCodesDAO(type);
			codesDAOs.put(type, dao);
		}
		return codesDAOs.get(type);
	}		

	private static CodesDAO createCodesDAO(String type) throws QMSLookupException{
		
		String perspId = PerspectiveUtils.getCurrentPerspectiveId();
		LookupCache lc = LookupUtils.getContributedLookupCacheFromProduct(perspId);
		LookupRequest lr = new LookupRequest(type, lc);
		LookupContext ctx = getLookupContext(perspId);
		
		return new CodesDAO(lr, ctx);
	}
	
	// Creates an uncached DAO that uses the given cache
	public static ICodesDAO getCodesDAO(String type, LookupCache lc) throws QMSLookupException{
		// Not stored in codesDAOs, so each call returns a new DAO on the given cache.
		String perspId = PerspectiveUtils.getCurrentPerspectiveId();
		LookupRequest lr = new LookupRequest(type, lc);
		LookupContext ctx = getLookupContext(perspId);
		
		return new CodesDAO(lr, ctx);
	}

	public static ITablesDAO getTableDAO(String type) throws QMSLookupException{
		if (tablesDAOs.get(type) == null){
			ITablesDAO tablesDAO = createTablesDAO(type);
			tablesDAOs.put(type, tablesDAO);
		}
		return tablesDAOs.get(type);
	}

	private static ITablesDAO createTablesDAO(String type) throws QMSLookupException{
		
		String perspId = PerspectiveUtils.getCurrentPerspectiveId();
		LookupCache lc = LookupUtils.getContributedLookupCacheFromProduct(perspId);
		LookupRequest lr = new LookupRequest(type, lc);
		LookupContext ctx = getLookupContext(perspId);
		
		return new TablesDAO(lr, ctx);
	}
	
	// Creates an uncached DAO that uses the given cache
	public static ITablesDAO getTableDAO(String type, LookupCache lc) throws QMSLookupException{
		
		String perspId = PerspectiveUtils.getCurrentPerspectiveId();
		LookupRequest lr = new LookupRequest(type, lc);
		LookupContext ctx = getLookupContext(perspId);
		
		return new TablesDAO(lr, ctx);
	}	

	public static LookupContext getLookupContext(String perspId){
		// Builds a new context when none exists or the perspective id differs; perspId must be
		// non-null.
		if (ctx == null || (!perspId.equals(ctx.getPerspectiveId()))){
			ctx = new LookupContext(perspId);
		}
		return ctx;
	}

	public static void dispose(){
		// After this, the next getter call rebuilds DAOs and the context from the then-current
		// perspective.
		codesDAOs.clear();
		tablesDAOs.clear();
		ctx = null;
	}
}
