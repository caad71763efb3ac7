package org.brinorel.qms.datamodel;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * An answer; the answer of a grid question holds the grid's sub-questions. The description holds
 * the value typed for a subject-value question.
 */
public interface Answer extends EObject {
	String getName();

	String getDescription();

	boolean isNotAssessed();

	EList<Question> getQuestion();
}
