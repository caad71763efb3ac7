/*
 * Base of the lookup exceptions, such as ProviderException; each constructor passes its cause or
 * message straight to QMSException.
 */
package org.brinorel.qms.lookup.execeptions;

import org.brinorel.qms.exception.QMSException;

/**
 * Base Exception defined for lookup related exceptions
 * 
 *
 */
public class QMSLookupException extends QMSException {

	private static final long serialVersionUID = 5219397768819038791L;

	public QMSLookupException(Exception e) {
		super(e);
	}
	
	public QMSLookupException(String message) {
		super(message);
	}
}
