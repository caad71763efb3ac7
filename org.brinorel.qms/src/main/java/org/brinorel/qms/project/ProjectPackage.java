package org.brinorel.qms.project;

import org.eclipse.emf.ecore.EPackage;

/**
 * The project model's package, loaded from model/project.ecore; EMF's package registry reads
 * eINSTANCE.
 */
public interface ProjectPackage {
	EPackage eINSTANCE = ProjectFactory.eINSTANCE.getEPackage();
}
