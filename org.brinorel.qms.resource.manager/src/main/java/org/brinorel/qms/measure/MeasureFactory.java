/*
 * Creates the measure model's document roots and Measures objects through one shared factory,
 * eINSTANCE.
 */
package org.brinorel.qms.measure;

import org.brinorel.qms.measure.impl.MeasureFactoryImpl;
import org.eclipse.emf.ecore.EFactory;

public interface MeasureFactory extends EFactory {
	/**
	 * Interface fields are static and final, so this one factory is built when the interface is
	 * first initialized.
	 */
	MeasureFactory eINSTANCE = new MeasureFactoryImpl();

	DocumentRoot createDocumentRoot();

	Measures createMeasures();
}
