package org.brinorel.qms.rcp.util;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

public class ExtensionPointUtils {

	/**
	 * @return the configuration elements contributed to the extension point with the given full id
	 */
	public static IConfigurationElement[] getConfigurationElementsById(String extensionPointId) {
		return Platform.getExtensionRegistry().getConfigurationElementsFor(extensionPointId);
	}
}
