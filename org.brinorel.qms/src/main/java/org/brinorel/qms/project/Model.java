package org.brinorel.qms.project;

import org.eclipse.emf.ecore.EObject;

/**
 * A model of a project: its file and those of its edit and skip logic.
 */
public interface Model extends EObject {
	String getName();

	String getLocation();

	Edit getEdit();

	Skip getSkip();
}
