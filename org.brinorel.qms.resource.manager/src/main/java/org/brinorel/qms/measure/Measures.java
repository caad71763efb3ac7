package org.brinorel.qms.measure;

import org.eclipse.emf.ecore.EObject;

/**
 * The measures of a topic or model, known by its code and version.
 */
public interface Measures extends EObject {
	void setCode(String code);

	void setVersion(String version);
}
