/*
 * Supplies ModuleAdapter instances through one lazily created, synchronized shared factory.
 */
package org.brinorel.qms.expression.module.listeners;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.notify.impl.AdapterFactoryImpl;

public class ModuleAdapterFactory extends AdapterFactoryImpl {

	private static ModuleAdapterFactory INSTANCE;

	public static synchronized ModuleAdapterFactory getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new ModuleAdapterFactory();
		}
		return INSTANCE;
	}

	private ModuleAdapterFactory() {
		// prevent instantiation
	}

	public Adapter createAdapter(Notifier target) {
		// Each call returns a fresh adapter that has not been started.
		return new ModuleAdapter();
	}

	public boolean isFactoryForType(Object type) {
		// Only a request for ModuleAdapter.class matches.
		if (type == ModuleAdapter.class)
		    return true;
		return false;
	}


}
