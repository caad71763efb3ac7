/*
 * Stand-in for the expression engine, which evaluates skip, edit and measure rules: only the
 * members that QMS calls.
 */
package org.brinorel.qms.edit.engine.data;

import org.brinorel.qms.expression.engine.data.Result;

/**
 * What an edit gives when it fires.
 */
public class EditResult extends Result {
}
