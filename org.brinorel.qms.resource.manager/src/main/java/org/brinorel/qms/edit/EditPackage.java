package org.brinorel.qms.edit;

import org.eclipse.emf.ecore.EPackage;

/**
 * The edit model's package, loaded from model/edit.ecore; EMF's package registry reads eINSTANCE.
 */
public interface EditPackage {
	EPackage eINSTANCE = EditFactory.eINSTANCE.getEPackage();
}
