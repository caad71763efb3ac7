/*
 * Stand-in for the expression engine, which evaluates skip, edit and measure rules: only the
 * members that QMS calls.
 */
package org.brinorel.qms.expression.engine.utils;

/**
 * Receives the engine's trace of what it was asked to run.
 */
public interface IExpressionTracer {
	void trace(String message);
}
