/*
 * The measure logic of a topic, found at its location.
 */
package org.brinorel.qms.project;

import org.eclipse.emf.ecore.EObject;

public interface Measure extends EObject {
	String getLocation();
}
