/*
 * Stand-in for the expression engine, which evaluates skip, edit and measure rules: only the
 * members that QMS calls.
 */
package org.brinorel.qms.expression.engine.provider;

/**
 * The methods that expressions may call.
 */
public class MethodFactory {
	private static final MethodFactory INSTANCE = new MethodFactory();

	public static MethodFactory getInstance() {
		return INSTANCE;
	}
}
