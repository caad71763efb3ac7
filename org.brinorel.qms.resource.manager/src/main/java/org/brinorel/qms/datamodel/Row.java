package org.brinorel.qms.datamodel;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * A row of a grid's sub-question: the answers selected in that row.
 */
public interface Row extends EObject {
	EList<Answer> getSelected();
}
