/*
 * Resolves a variable's value or declared type from the data context of the expression service
 * registered in the shared service context under a module id. Both lookups fail with
 * MethodException when no service comes back, with a message that tells a blank module id apart
 * from a named module that returned no service.
 */
package org.brinorel.qms.expression.service.util;

import org.brinorel.qms.expression.Mode;
import org.brinorel.qms.expression.engine.adapter.Context;
import org.brinorel.qms.expression.engine.data.DataTypes;
import org.brinorel.qms.expression.engine.exception.MethodException;
import org.brinorel.qms.expression.engine.utils.IExternalDataResolver;
import org.brinorel.qms.expression.service.ExpressionService;
import org.brinorel.qms.service.ServiceContext;

public class ExternalDataResolver implements IExternalDataResolver {
	private ServiceContext servCtx = null;
	public ExternalDataResolver(ServiceContext servCtx){
		this.servCtx = servCtx;
	}
	
	/**
	 * Fetches the module's service and asks its data context for the value of key under the given
	 * mode; the cast assumes whatever is registered under moduleId is an ExpressionService.
	 */
	public Object resloveData(String moduleId, String key, Mode mode) throws MethodException {
		
		ExpressionService service = (ExpressionService)servCtx.getService(moduleId);
		
		if(service==null){
    		// A null or whitespace-only id means no module was named, so the message cites the
    		// field instead of a module.
    		if(moduleId==null || "".equals(moduleId.trim())){
    			 throw new MethodException("The Module has not been specified for the field \""+key+"\"");
    		}else{
    			 throw new MethodException("The Module "+moduleId+"has not been started..");
    		}
    	}
		Context ctx = service.getDataContext();
		
		return ctx.getVariableValueByVariableName(key,mode);
	}

	/**
	 * Reads the declared type of the named variable from the module's data context. A missing
	 * service raises MethodException, as in resloveData.
	 */
	public DataTypes.Type resloveType(String moduleId, String key) throws MethodException {
		ExpressionService service = (ExpressionService)servCtx.getService(moduleId);
		
		if(service==null){
    		if(moduleId==null || "".equals(moduleId.trim())){
    			 throw new MethodException("The Module has not been specified for the field \""+key+"\"");
    		}else{
    			 throw new MethodException("The Module "+moduleId+"has not been started..");
    		}
    	}
		Context ctx = service.getDataContext();
		
		return ctx.getVariableDataType(key);
	}

}
