package org.brinorel.qms.project.impl;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;

/**
 * Base of the implementations of the QMS models: each object reaches its features by name,
 * through EMF reflection on the EClass that its factory gave it.
 */
public class ReflectiveEObject extends DynamicEObjectImpl {

	protected Object get(String feature) {
		return eGet(eClass().getEStructuralFeature(feature));
	}

	protected void set(String feature, Object value) {
		eSet(eClass().getEStructuralFeature(feature), value);
	}

	@SuppressWarnings("unchecked")
	protected <T> EList<T> list(String feature) {
		return (EList<T>) get(feature);
	}
}
