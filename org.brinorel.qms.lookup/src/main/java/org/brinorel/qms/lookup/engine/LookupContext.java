package org.brinorel.qms.lookup.engine;

import org.eclipse.core.runtime.IConfigurationElement;
import org.brinorel.qms.lookup.helpers.CodesProvider;
import org.brinorel.qms.lookup.helpers.TablesProvider;
import org.brinorel.qms.rcp.util.ExtensionPointUtils;

/**
 * Class that provides the table and codes providers for
 * retriving of resources for lookups
 * 
 * 
 *
 */
public class LookupContext {
	private String perspId = null;
	private CodesProvider cProv = null;
	private TablesProvider tProv = null;
	
	private static final String LOOKUP_DATAPROVIDER_EXTENSION_POINT = "org.brinorel.qms.lookup.engine.dataprovider";
	
	/**
	 * Resolves the codes and tables providers once, at construction.
	 */
	public LookupContext(String perspId) {
		this.perspId = perspId;
		
		retrieveProviders();
	}
	
	public String getPerspectiveId() { return perspId; }
	
	public CodesProvider getCodesProvider() { return cProv; }
	
	public TablesProvider getTablesProvider() { return tProv; }
	
	/**
	 * Takes the codesprovider and tablesprovider attributes of each element named lookup at the
	 * dataprovider extension point; if several match, the last one wins. Any failure is printed and
	 * leaves the providers as they were, possibly null.
	 */
	private void retrieveProviders() {
		try {
			IConfigurationElement[] ices = ExtensionPointUtils.getConfigurationElementsById(LOOKUP_DATAPROVIDER_EXTENSION_POINT);
			for (IConfigurationElement element : ices) {
				if (element.getName().equals("lookup")) {
					cProv = ((CodesProvider)element.createExecutableExtension("codesprovider"));
					tProv = ((TablesProvider)element.createExecutableExtension("tablesprovider"));
				}
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
}
