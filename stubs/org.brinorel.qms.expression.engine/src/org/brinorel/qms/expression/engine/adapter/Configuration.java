/*
 * Stand-in for the expression engine, which evaluates skip, edit and measure rules: only the
 * members that QMS calls.
 */
package org.brinorel.qms.expression.engine.adapter;

import java.util.EnumMap;
import java.util.Map;

import org.brinorel.qms.expression.core.engine.ExpressionService;
import org.brinorel.qms.expression.engine.provider.MethodFactory;
import org.brinorel.qms.expression.engine.provider.QMSTablesAdapter;
import org.brinorel.qms.expression.engine.utils.IExpressionTracer;
import org.brinorel.qms.expression.engine.utils.IExternalDataResolver;

/**
 * What a context's expressions may use, as it was registered.
 */
public class Configuration {
	private QMSTablesAdapter tables;
	private MethodFactory methods;
	private IExternalDataResolver externalData;
	private IDemographic demographic;
	private IResident resident;
	private final Map<ExpressionService.Type, IExpressionTracer> tracers = new EnumMap<ExpressionService.Type, IExpressionTracer>(ExpressionService.Type.class);

	public void registerTablesDataSource(QMSTablesAdapter tables) {
		this.tables = tables;
	}

	public void registerMethodFactory(MethodFactory methods) {
		this.methods = methods;
	}

	public void registerExternalDataResolver(IExternalDataResolver externalData) {
		this.externalData = externalData;
	}

	public void registerDemographicResource(IDemographic demographic) {
		this.demographic = demographic;
	}

	public void registerResidentResource(IResident resident) {
		this.resident = resident;
	}

	public void registerExpressionTracer(ExpressionService.Type type, IExpressionTracer tracer) {
		tracers.put(type, tracer);
	}

	public IExpressionTracer getRegisteredExpressionTracer(ExpressionService.Type type) {
		return tracers.get(type);
	}
}
