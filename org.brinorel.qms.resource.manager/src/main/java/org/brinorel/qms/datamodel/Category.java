package org.brinorel.qms.datamodel;

import org.eclipse.emf.ecore.EObject;

/**
 * A category of a model's questions (DataModelUtil.hideQuestions gives them).
 */
public interface Category extends EObject {
	String getDescription();
}
