/*
 * Creates the project model's objects; eINSTANCE builds the one shared factory when the interface
 * is first used.
 */
package org.brinorel.qms.project;

import org.brinorel.qms.project.impl.ProjectFactoryImpl;
import org.eclipse.emf.ecore.EFactory;

public interface ProjectFactory extends EFactory {
	ProjectFactory eINSTANCE = new ProjectFactoryImpl();

	Project createProject();

	DocumentRoot createDocumentRoot();
}
