/*
 * A bucket of a time period, with its code and description.
 */
package org.brinorel.qms.project;

import org.eclipse.emf.ecore.EObject;

public interface Bucket extends EObject {
	String getCode();

	String getDescription();
}
