package org.brinorel.qms.lookup.execeptions;

/**
 * Throw when providers fails in retriving lookup data
 * for lookup engine
 * 
 *
 */
public class ProviderException extends QMSLookupException {
	
	private static final long serialVersionUID = 3513725939919740712L;

	/**
	 * Wraps a provider failure so callers can catch it as a lookup exception.
	 */
	public ProviderException(Exception e) {
		super(e);
	}
	
	public ProviderException(String message) {
		super(message);
	}
}
