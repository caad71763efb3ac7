package org.brinorel.qms.skip;

import org.eclipse.emf.ecore.EObject;

/**
 * The skip logic of a topic or model, known by its code and version.
 */
public interface Topic extends EObject {
	void setCode(String code);

	void setVersion(String version);
}
