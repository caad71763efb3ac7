package org.brinorel.qms.rcp;

import org.brinorel.qms.rcp.util.PerspectiveUtils;
import org.brinorel.qms.session.ISession;
import org.brinorel.qms.session.ISessionFactory;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;

/**
 * Makes MapSessions for one perspective: the one named after the class in the extension's class
 * attribute ("org.brinorel.qms.rcp.MapSessionFactory:perspective.id"), else the default one.
 */
public class MapSessionFactory implements ISessionFactory, IExecutableExtension {

	private String perspective = PerspectiveUtils.getDefaultPerspective();

	public void setInitializationData(IConfigurationElement config, String propertyName, Object data) {
		if (data instanceof String) {
			perspective = (String) data;
		}
	}

	public String getPerspective() {
		return perspective;
	}

	public ISession createSession() {
		return new MapSession();
	}
}
