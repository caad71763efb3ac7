/*
 * Creates model documents and models; eINSTANCE, a DatamodelFactoryImpl, also supplies
 * DatamodelPackage's EPackage.
 */
package org.brinorel.qms.datamodel;

import org.brinorel.qms.datamodel.impl.DatamodelFactoryImpl;
import org.eclipse.emf.ecore.EFactory;

public interface DatamodelFactory extends EFactory {
	DatamodelFactory eINSTANCE = new DatamodelFactoryImpl();

	DocumentRoot createDocumentRoot();

	Model createModel();
}
