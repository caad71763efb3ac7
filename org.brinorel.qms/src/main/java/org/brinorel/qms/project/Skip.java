/*
 * The skip logic of a topic or model, found at its location.
 */
package org.brinorel.qms.project;

import org.eclipse.emf.ecore.EObject;

public interface Skip extends EObject {
	String getLocation();
}
