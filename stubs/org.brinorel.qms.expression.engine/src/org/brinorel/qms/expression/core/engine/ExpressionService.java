/*
 * Stand-in for the expression engine, which evaluates skip, edit and measure rules: only the
 * members that QMS calls.
 */
package org.brinorel.qms.expression.core.engine;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.brinorel.qms.edit.engine.data.EditResult;
import org.brinorel.qms.expression.Mode;
import org.brinorel.qms.expression.engine.adapter.Context;
import org.brinorel.qms.expression.engine.data.Result;
import org.brinorel.qms.expression.engine.exception.ExpressionEngineException;
import org.brinorel.qms.expression.engine.utils.IExpressionTracer;
import org.eclipse.emf.ecore.EObject;

/**
 * Keeps the skip, edit and measure logic it is given and evaluates no rules: each run is traced
 * to the context's tracer for its type and gives no result.
 */
public class ExpressionService {

	public enum Type {
		Skip, Edit, Measure
	}

	private final Map<Type, EObject> resources = new EnumMap<Type, EObject>(Type.class);
	private boolean shutdown;

	public void setResource(Type type, EObject resource) {
		resources.put(type, resource);
	}

	/**
	 * @return whether logic of that type is set and the engine is not shut down
	 */
	public boolean isRunning(Type type) {
		return !shutdown && resources.get(type) != null;
	}

	public EditResult runEdits(Context ctx, String question, Mode mode) throws ExpressionEngineException {
		trace(ctx, Type.Edit, "edits of " + question + " (" + mode + ")");
		return null;
	}

	public Result runSkip(Context ctx, String question) throws ExpressionEngineException {
		trace(ctx, Type.Skip, "skip of " + question);
		return null;
	}

	@SuppressWarnings("rawtypes")
	public List runMeasures(Context ctx, List measureIds) throws ExpressionEngineException {
		trace(ctx, Type.Measure, "measures " + measureIds);
		return new ArrayList();
	}

	public void shutdown() {
		shutdown = true;
	}

	private void trace(Context ctx, Type type, String run) {
		IExpressionTracer tracer = ctx.getConfiguration().getRegisteredExpressionTracer(type);
		if (tracer != null) {
			tracer.trace(run + ": no rules evaluated");
		}
	}
}
