package org.brinorel.qms.service.exceptions;

import org.brinorel.qms.exception.QMSException;

/**
 * A service could not be made or run.
 */
public class ServiceException extends QMSException {
	private static final long serialVersionUID = 1L;

	public ServiceException(final String message) {
		super(message);
	}
}
