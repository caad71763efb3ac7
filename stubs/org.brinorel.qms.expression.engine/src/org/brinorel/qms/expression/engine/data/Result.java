/*
 * Stand-in for the expression engine, which evaluates skip, edit and measure rules: only the
 * members that QMS calls.
 */
package org.brinorel.qms.expression.engine.data;

/**
 * What a rule gives when it fires.
 */
public class Result {
}
