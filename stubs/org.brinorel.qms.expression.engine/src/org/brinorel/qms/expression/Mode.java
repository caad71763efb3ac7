/*
 * Stand-in for the expression engine, which evaluates skip, edit and measure rules: only the
 * members that QMS calls.
 */
package org.brinorel.qms.expression;

/**
 * How edits see a grid: one row (SINGLE), the whole grid (GRID), each row in turn (ITERATEGRIDROWS).
 */
public enum Mode {
	ANY, SINGLE, GRID, ITERATEGRIDROWS
}
