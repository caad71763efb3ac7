/*
 * Stand-in for the expression engine, which evaluates skip, edit and measure rules: only the
 * members that QMS calls.
 */
package org.brinorel.qms.expression.engine.exception;

/**
 * A method of an expression failed, e.g. to resolve a variable of another module.
 */
public class MethodException extends Exception {
	private static final long serialVersionUID = 1L;

	public MethodException(String message) {
		super(message);
	}
}
