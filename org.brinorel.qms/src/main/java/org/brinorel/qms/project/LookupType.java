package org.brinorel.qms.project;

import org.eclipse.emf.ecore.EObject;

/**
 * A kind of lookup data, known by its type or its alias.
 */
public interface LookupType extends EObject {
	String getType();

	String getAlias();

	String getDescription();
}
