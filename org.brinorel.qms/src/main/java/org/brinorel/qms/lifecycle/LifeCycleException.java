package org.brinorel.qms.lifecycle;

import org.brinorel.qms.exception.QMSException;

/**
 * A failure of a life-cycle listener at start-up or shutdown.
 */
public class LifeCycleException extends QMSException {
	private static final long serialVersionUID = 1L;

	public LifeCycleException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
