package org.brinorel.qms.ziputil;

/**
 * IDigestOperation contains the digest constants
 *
 *
 */
public interface IDigestOperation {
	/**
	 * DIGEST_FILE refers to the name of the digest file
	 */	
	public static final String DIGEST_FILE = "entries.digest";
	/**
	 * The digest algorithm
	 */	
	public static final String DIGEST_ALGO = "MD5"; 
}
