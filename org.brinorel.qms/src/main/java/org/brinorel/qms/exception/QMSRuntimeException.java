/*
 * Unchecked exception with the same four constructors as QMSException, each passing its message
 * and cause straight to Commons Lang NestableRuntimeException.
 */
package org.brinorel.qms.exception;

import org.apache.commons.lang.exception.NestableRuntimeException;

public class QMSRuntimeException extends NestableRuntimeException {
  private static final long serialVersionUID = 1L;

  public QMSRuntimeException() {
    super();
  }

  public QMSRuntimeException(final String message) {
    super(message);
  }

  public QMSRuntimeException(final String message, final Throwable cause) {
    super(message, cause);
  }

  public QMSRuntimeException(final Throwable cause) {
    super(cause);

  }

}
