package org.brinorel.qms.edit;

import org.eclipse.emf.ecore.EObject;

/**
 * The edit logic of a topic or model, known by its code and version.
 */
public interface Topic extends EObject {
	void setCode(String code);

	void setVersion(String version);
}
