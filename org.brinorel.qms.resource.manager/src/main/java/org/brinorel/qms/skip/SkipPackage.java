package org.brinorel.qms.skip;

import org.eclipse.emf.ecore.EPackage;

/**
 * The skip model's package, loaded from model/skip.ecore; EMF's package registry reads eINSTANCE.
 */
public interface SkipPackage {
	EPackage eINSTANCE = SkipFactory.eINSTANCE.getEPackage();
}
