package org.brinorel.qms.project;

import org.eclipse.emf.ecore.EObject;

/**
 * A topic of a time period: its file and those of its skip, edit and measure logic.
 */
public interface Topic extends EObject {
	String getName();

	String getLocation();

	Skip getSkip();

	Edit getEdit();

	Measure getMeasure();
}
