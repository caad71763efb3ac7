package org.brinorel.qms.measure;

import org.eclipse.emf.ecore.EPackage;

/**
 * The measure model's package, loaded from model/measure.ecore; EMF's package registry reads eINSTANCE.
 */
public interface MeasurePackage {
	EPackage eINSTANCE = MeasureFactory.eINSTANCE.getEPackage();
}
