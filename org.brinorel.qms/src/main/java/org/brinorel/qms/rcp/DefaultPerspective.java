package org.brinorel.qms.rcp;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * The perspective the program starts with; product plug-ins bring their own.
 */
public class DefaultPerspective implements IPerspectiveFactory {

	public void createInitialLayout(IPageLayout layout) {
	}
}
