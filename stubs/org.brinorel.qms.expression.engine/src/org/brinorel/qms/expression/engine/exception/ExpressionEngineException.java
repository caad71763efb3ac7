/*
 * Stand-in for the expression engine, which evaluates skip, edit and measure rules: only the
 * members that QMS calls.
 */
package org.brinorel.qms.expression.engine.exception;

public class ExpressionEngineException extends Exception {
	private static final long serialVersionUID = 1L;

	public enum Severity {
		WARN, ERROR
	}

	private final Severity severity;

	public ExpressionEngineException(String message, Severity severity) {
		super(message);
		this.severity = severity;
	}

	public Severity getSeverity() {
		return severity;
	}
}
