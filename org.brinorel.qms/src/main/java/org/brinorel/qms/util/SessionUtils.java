/*
 * Reads project attributes from the session keyed by the current perspective id and builds a
 * platform plugin URL from them. Each method gets a fresh SessionManager and looks the session up
 * again.
 */
package org.brinorel.qms.util;

import org.brinorel.qms.session.ISession;
import org.brinorel.qms.session.SessionManager;

public class SessionUtils {

	private final static String RESOURCE_PREFIX = "platform:/plugin/";

	public static String getProjectArtifactsURL() {
		// For provider plugin p and folder art, this returns platform:/plugin/p/art/.
		return RESOURCE_PREFIX + getProjectLocation() + "/";
	}
	
	private static String getProjectLocation () {
		SessionManager sessionManager = SessionManager.newInstance();
		ISession session = sessionManager.getSession(PerspectiveUtils.getCurrentPerspectiveId());		
		String projectLocHolder = (String) session.getAttribute(QmsConstants.CURRENT_PROJECT_PROVIDER_PLUGIN_NAME);
		// Without a provider plugin there is no location, and the folder attribute is not read.
		if (projectLocHolder == null) {
			return null;
		}
		else {
		projectLocHolder = projectLocHolder + "/" + (String) session.getAttribute(QmsConstants.CURRENT_PROJECT_ARTIFACTS_FOLDER_NAME);
		return projectLocHolder;
		}
	}

	public static String getProjectProviderPlugin() {
		SessionManager sessionManager = SessionManager.newInstance();
		ISession session = sessionManager.getSession(PerspectiveUtils.getCurrentPerspectiveId());		
		return (String) session.getAttribute(QmsConstants.CURRENT_PROJECT_PROVIDER_PLUGIN_NAME);
	}

	public static String getProjectFolderName() {
		SessionManager sessionManager = SessionManager.newInstance();
		ISession session = sessionManager.getSession(PerspectiveUtils.getCurrentPerspectiveId());		
		return (String) session.getAttribute(QmsConstants.CURRENT_PROJECT_ARTIFACTS_FOLDER_NAME);
	}

}
