package org.brinorel.qms.rcp.util;

import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.PlatformUI;

public class PerspectiveUtils {

	/**
	 * @return the id of the perspective the program starts with
	 */
	public static String getDefaultPerspective() {
		return "org.brinorel.qms.perspective.default";
	}

	/**
	 * @return the label of the perspective in the workbench's registry, or null if none has the id
	 */
	public static String getPerspectiveName(String id) {
		IPerspectiveDescriptor descriptor = PlatformUI.getWorkbench().getPerspectiveRegistry().findPerspectiveWithId(id);
		return descriptor == null ? null : descriptor.getLabel();
	}
}
