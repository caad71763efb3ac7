package org.brinorel.qms.skip;

import org.eclipse.emf.ecore.EObject;

/**
 * The document of a skip file; its one element, named topic, is the skip logic.
 */
public interface DocumentRoot extends EObject {
	Topic getTopic();

	void setTopic(Topic topic);
}
