/*
 * Stand-in for the expression engine, which evaluates skip, edit and measure rules: only the
 * members that QMS calls.
 */
package org.brinorel.qms.expression.engine.utils;

import org.brinorel.qms.expression.Mode;
import org.brinorel.qms.expression.engine.data.DataTypes;
import org.brinorel.qms.expression.engine.exception.MethodException;

/**
 * Resolves a variable of another module for an expression.
 */
public interface IExternalDataResolver {
	Object resloveData(String moduleId, String key, Mode mode) throws MethodException;

	DataTypes.Type resloveType(String moduleId, String key) throws MethodException;
}
