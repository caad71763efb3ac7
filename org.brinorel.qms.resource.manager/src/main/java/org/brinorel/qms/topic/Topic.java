package org.brinorel.qms.topic;

import org.brinorel.qms.datamodel.Model;
import org.eclipse.emf.common.util.EList;

/**
 * A topic: a data model with a version and the rules (measures) it runs.
 */
public interface Topic extends Model {
	String getVersion();

	void setVersion(String version);

	EList<Rule> getRule();
}
