/*
 * A rule in a topic's list from Topic.getRule, read only by its name.
 */
package org.brinorel.qms.topic;

import org.eclipse.emf.ecore.EObject;

public interface Rule extends EObject {
	String getName();
}
