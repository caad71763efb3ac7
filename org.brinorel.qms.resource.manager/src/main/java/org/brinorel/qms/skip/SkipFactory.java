/*
 * Creates the skip model's document roots and topics through one shared factory, eINSTANCE.
 */
package org.brinorel.qms.skip;

import org.brinorel.qms.skip.impl.SkipFactoryImpl;
import org.eclipse.emf.ecore.EFactory;

public interface SkipFactory extends EFactory {
	/**
	 * Interface fields are static and final, so this one factory is built when the interface is
	 * first initialized.
	 */
	SkipFactory eINSTANCE = new SkipFactoryImpl();

	DocumentRoot createDocumentRoot();

	Topic createTopic();
}
