/*
 * Creates the topic model's document roots and topics through one shared factory, eINSTANCE.
 */
package org.brinorel.qms.topic;

import org.brinorel.qms.topic.impl.TopicFactoryImpl;
import org.eclipse.emf.ecore.EFactory;

public interface TopicFactory extends EFactory {
	TopicFactory eINSTANCE = new TopicFactoryImpl();

	DocumentRoot createDocumentRoot();

	Topic createTopic();
}
