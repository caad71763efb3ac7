package org.brinorel.qms.edit;

import org.eclipse.emf.ecore.EObject;

/**
 * The document of a edit file; its one element, named topic, is the edit logic.
 */
public interface DocumentRoot extends EObject {
	Topic getTopic();

	void setTopic(Topic topic);
}
