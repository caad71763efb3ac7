package org.brinorel.qms.datamodel;

import org.eclipse.emf.ecore.EObject;

/**
 * The document of a model file; its one element is the model.
 */
public interface DocumentRoot extends EObject {
	Model getModel();

	void setModel(Model model);
}
