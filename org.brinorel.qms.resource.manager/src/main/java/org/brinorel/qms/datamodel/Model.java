package org.brinorel.qms.datamodel;

import org.eclipse.emf.ecore.EObject;

/**
 * A model of questions, in categories (DataModelUtil.hideCategories gives them).
 */
public interface Model extends EObject {
	String getName();

	void setName(String name);
}
