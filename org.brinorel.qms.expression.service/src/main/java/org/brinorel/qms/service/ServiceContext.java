package org.brinorel.qms.service;

import java.util.HashMap;
import java.util.Map;

/**
 * The services of one context by module name, so that they can reach each other's data.
 */
public class ServiceContext {

	private final Map<String, IQMSService> services = new HashMap<String, IQMSService>();

	public void addService(String moduleName, IQMSService service) {
		services.put(moduleName, service);
	}

	public IQMSService getService(String moduleName) {
		return services.get(moduleName);
	}

	public IQMSService removeService(String moduleName) {
		return services.remove(moduleName);
	}
}
