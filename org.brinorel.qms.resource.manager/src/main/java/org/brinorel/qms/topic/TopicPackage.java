package org.brinorel.qms.topic;

import org.eclipse.emf.ecore.EPackage;

/**
 * The topic model's package, loaded from model/topic.ecore; EMF's package registry reads eINSTANCE.
 */
public interface TopicPackage {
	EPackage eINSTANCE = TopicFactory.eINSTANCE.getEPackage();
}
