package org.brinorel.qms.topic;

import org.eclipse.emf.ecore.EObject;

/**
 * The document of a topic file; its one element is the topic.
 */
public interface DocumentRoot extends EObject {
	Topic getTopic();

	void setTopic(Topic topic);
}
