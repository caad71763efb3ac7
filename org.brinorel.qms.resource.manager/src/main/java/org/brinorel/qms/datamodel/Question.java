package org.brinorel.qms.datamodel;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * A question: its possible answers, the ones selected among them and, for a grid's sub-question,
 * its rows.
 */
public interface Question extends EObject {
	String getName();

	Display getDisplayType();

	EList<Answer> getAnswer();

	EList<Answer> getSelected();

	EList<Row> getRow();
}
