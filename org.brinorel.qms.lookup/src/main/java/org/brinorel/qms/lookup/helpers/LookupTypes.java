package org.brinorel.qms.lookup.helpers;

/**
 * Constants
 * 
 *
 */
public interface LookupTypes {
	/**
	 * Type name strings; CPT is upper case, unlike the others.
	 */
	public static final String DIAGNOSIS = "diagnosis";
	public static final String PROCEDURES = "procedures";
	public static final String MEDICATIONS = "medications";
	public static final String CPT = "CPT";
	//TODO: Add other types as necessary
}
