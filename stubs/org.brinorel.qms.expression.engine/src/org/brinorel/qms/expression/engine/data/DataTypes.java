/*
 * Stand-in for the expression engine, which evaluates skip, edit and measure rules: only the
 * members that QMS calls.
 */
package org.brinorel.qms.expression.engine.data;

public class DataTypes {

	/**
	 * The type of a variable's values.
	 */
	public enum Type {
		String, Date, Time, DateTime
	}
}
