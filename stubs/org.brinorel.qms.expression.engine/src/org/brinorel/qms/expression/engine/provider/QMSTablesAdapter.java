/*
 * Stand-in for the expression engine, which evaluates skip, edit and measure rules: only the
 * members that QMS calls.
 */
package org.brinorel.qms.expression.engine.provider;

/**
 * The lookup tables that expressions read.
 */
public class QMSTablesAdapter {
}
