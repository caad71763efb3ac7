/*
 * Stand-in for the expression engine, which evaluates skip, edit and measure rules: only the
 * members that QMS calls.
 */
package org.brinorel.qms.expression.engine.adapter;

/**
 * A product's resident data that expressions read.
 */
public interface IResident {
}
