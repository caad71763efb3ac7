package org.brinorel.qms.measure;

import org.eclipse.emf.ecore.EObject;

/**
 * The document of a measure file; its one element, named topic, is the measures.
 */
public interface DocumentRoot extends EObject {
	Measures getTopic();

	void setTopic(Measures topic);
}
