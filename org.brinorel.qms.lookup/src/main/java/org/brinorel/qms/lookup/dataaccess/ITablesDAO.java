/*
 * Contract for reading a type's tables, filtered by topic and milestone, plus a named table or
 * that table's code ids.
 */
package org.brinorel.qms.lookup.dataaccess;

import java.util.List;

import org.brinorel.qms.lookup.data.objects.Table;
import org.brinorel.qms.lookup.execeptions.ProviderException;

public interface ITablesDAO {
	
	public List<Table> getAllTables(String topic, String milestone) throws ProviderException;
	
	public Table getTable(String topic, String milestone, String name) throws ProviderException;
	
	/**
	 * Returns the ids of the codes held by the named table.
	 */
	public List<String> getCodesFromTable(String topic, String milestone, String name) throws ProviderException;
}
