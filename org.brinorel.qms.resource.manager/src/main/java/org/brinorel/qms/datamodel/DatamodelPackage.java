package org.brinorel.qms.datamodel;

import org.eclipse.emf.ecore.EPackage;

/**
 * The data model's package, loaded from model/datamodel.ecore; EMF's package registry reads eINSTANCE.
 */
public interface DatamodelPackage {
	EPackage eINSTANCE = DatamodelFactory.eINSTANCE.getEPackage();
}
