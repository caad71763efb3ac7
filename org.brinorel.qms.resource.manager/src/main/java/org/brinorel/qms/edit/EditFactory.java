/*
 * Creates the edit model's document roots and topics through one shared factory, eINSTANCE.
 */
package org.brinorel.qms.edit;

import org.brinorel.qms.edit.impl.EditFactoryImpl;
import org.eclipse.emf.ecore.EFactory;

public interface EditFactory extends EFactory {
	/**
	 * Interface fields are static and final, so this one factory is built when the interface is
	 * first initialized.
	 */
	EditFactory eINSTANCE = new EditFactoryImpl();

	DocumentRoot createDocumentRoot();

	Topic createTopic();
}
