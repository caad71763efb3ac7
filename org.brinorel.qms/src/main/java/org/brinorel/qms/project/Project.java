package org.brinorel.qms.project;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * A QMS project: its time periods, models and lookup codes and tables.
 */
public interface Project extends EObject {
	String getName();

	void setName(String name);

	String getDescription();

	EList<TimePeriod> getTimePeriod();

	EList<Model> getModel();

	EList<LookupCode> getLookupCode();

	EList<LookupTable> getLookupTable();
}
