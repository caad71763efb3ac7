package org.brinorel.qms.lookup.helpers;

import java.util.List;

import org.brinorel.qms.lookup.data.objects.Code;
import org.brinorel.qms.lookup.execeptions.ProviderException;

/**
 * Provider to supply lookup codes to the Lookup Engine
 * 
 *
 */
public interface CodesProvider {
	
	/**
	 * Load lookup codes from file system into an array
	 * of lookup objects
	 * 
	 * @param perspectiveId- Pespective ID linking the Table to an Population Assessment
	 * @param codeType- The type of lookup code (i.e. diagnosis, procedure, medication)
	 * @return A List of codes
	 */
	public List<Code> loadData(String perspectiveId, String codeType) throws ProviderException;
	
	/**
	 * Persist lookup code objects to a provider content store 
	 * (i.e. database, file system, etc) maintained within
	 * the vendor's custom implementation
	 * 
	 * @param perspectiveId- Pespective ID linking the Table to an Population Assessment
	 * @param codeType- The type of lookup code (i.e. diagnosis, procedure, medication)
	 * @param codes- List of Lookup codes
	 */
	public void saveData(String perspectiveId, String codeType, List<Code> codes)  throws ProviderException;
	
	/**
	 * Import lookup codes from an external file (i.e. 'CSV')
	 * and persist into the project folder for a specifi Tabel Perspective 
	 * 
	 * @param perspectiveId- Pespective ID linking the Table to an Population Assessment
	 * @param codeType- The type of lookup code (i.e. diagnosis, procedure, medication)
	 * @param fileLoc- The locaiton for the new file
	 */
	public void importData(String perspectiveId, String codeType, String fileLoc)  throws ProviderException;
}
