/*
 * Checked exception for the application with optional message and cause; Commons Lang
 * NestableException supplies the nested-cause handling.
 */
package org.brinorel.qms.exception;

import org.apache.commons.lang.exception.NestableException;

public class QMSException extends NestableException {
  private static final long serialVersionUID = 1L;

  public QMSException() {
    super();
  }

  public QMSException(final String message) {
    super(message);
  }

  public QMSException(final String message, final Throwable cause) {
    super(message, cause);
  }

  public QMSException(final Throwable cause) {
    super(cause);

  }
}
