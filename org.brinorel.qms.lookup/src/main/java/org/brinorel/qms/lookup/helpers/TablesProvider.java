package org.brinorel.qms.lookup.helpers;

import java.util.List;

import org.brinorel.qms.lookup.data.objects.Table;
import org.brinorel.qms.lookup.execeptions.ProviderException;

/**
 * Provider that supplies an array of lookup Tables 
 * 
 *
 */
public interface TablesProvider {
	
	/**
	 * Load lookup tables from file system into an array
	 * of lookup tables
	 * 
	 * @param perspectiveId- Pespective ID linking the Table to an Population Assessment
	 * @param topic- Topic ID
	 * @param version- Topic Version
	 * @param tableType- The type of lookup table (i.e. diagnosis, procedure, medication)
	 * @return A List of Tables
	 */
	public List<Table> loadTables(String perspectiveId, String topic, String version, String tableType) 
											throws ProviderException;
	
	/**
	 * Persist lookup tables to a provider content store 
	 * (i.e. database, file system, etc) maintained within
	 * the vendor's custom implementation
	 * 
	 * @param perspectiveId- Pespective ID linking the Table to an Population Assessment
	 * @param topic- Topic ID
	 * @param version- Topic Version
	 * @param tables- List of Lookup Tables
	 */
	public void saveTables(String perspectiveId, String topic, String version, List<Table> tables) 
											throws ProviderException;
	
	/**
	 * Import lookup tables from an external file (i.e. 'CSV')
	 * and persist into the project folder for a specifi Tabel Perspective 
	 * 
	 * @param perspectiveId- Pespective ID linking the Table to an Population Assessment
	 * @param topic- Topic ID
	 * @param version- Topic Version
	 * @param fileLoc- The location of the file to import
	 */
	public void importTables(String perspectiveId, String topic, String version, String fileLoc) 
											throws ProviderException;
}
