/*
 * Contract for reading and changing one type's codes: lookup by id, add, update, remove and a full
 * listing.
 */
package org.brinorel.qms.lookup.dataaccess;

import java.util.List;

import org.brinorel.qms.lookup.data.objects.Code;

public interface ICodesDAO{	
	public Code get(String val);
	public void add(Code codeObj);
	public void update(Code code);
	public void remove(Code code);
	public List<Code> getAllCodes();	
}
