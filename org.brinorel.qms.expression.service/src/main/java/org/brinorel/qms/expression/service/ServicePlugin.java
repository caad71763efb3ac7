package org.brinorel.qms.expression.service;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the expression service; its preference store holds the tracing switch.
 */
public class ServicePlugin extends AbstractUIPlugin {

	// The shared instance.
	private static ServicePlugin plugin;

	public ServicePlugin() {
		plugin = this;
	}

	public void stop(BundleContext context) throws Exception {
		super.stop(context);
		plugin = null;
	}

	/**
	 * Returns the shared instance.
	 */
	public static ServicePlugin getDefault() {
		return plugin;
	}
}
