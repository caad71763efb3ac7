package org.brinorel.qms.project;

import org.eclipse.emf.ecore.EObject;

/**
 * The document of a project file; its one element is the project.
 */
public interface DocumentRoot extends EObject {
	Project getProject();

	void setProject(Project project);
}
