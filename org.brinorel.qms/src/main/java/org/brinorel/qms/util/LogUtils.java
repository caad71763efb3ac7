/*
 * Writes messages to the QMS plugin log as Eclipse Status entries. The short overloads fill in
 * ERROR severity, code 0 and no throwable, then call the five-argument log. That method replaces a
 * null message with an empty one and an empty plugin id with QMSPlugin.PLUGIN_ID. Nothing is
 * written when QMSPlugin.getDefault() returns null.
 */
package org.brinorel.qms.util;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.brinorel.qms.QMSPlugin;

public class LogUtils {
	public static final int OK = IStatus.OK;
	public static final int INFO = IStatus.INFO;
	public static final int WARNING = IStatus.WARNING;
	public static final int ERROR = IStatus.ERROR;
	public static final int CANCEL = IStatus.CANCEL;
	
	
	public static void log(String msg, String pluginId) {
		log(msg, pluginId, ERROR, 0, null);
	}	

	public static void log(String msg, String pluginId, int severity) {
		log(msg, pluginId, severity, 0, null);
	}
	
	public static void log(String msg, String pluginId, Throwable throwable) {
		log(msg, pluginId, ERROR, 0, throwable);
	}	

	public static void log(String msg, String pluginId, int severity, int code, Throwable throwable) {
		if (msg == null) {
			msg = "";
		}

		if (StringUtils.isEmpty(pluginId)) {
			pluginId = QMSPlugin.PLUGIN_ID;
		}

		Status status = null;
		if (isValidSeverity(severity)) {
			status = new Status(severity, pluginId, code, msg, throwable);
		} else //Let them know that they sent us an invalid severity code
		{
			// An unknown severity is replaced by an ERROR entry with fixed text, and the caller's
			// message and throwable are dropped.
			status = new Status(ERROR, pluginId, code, 
					"Invalid severity code sent to logger",
					null);
		}

		QMSPlugin plugin = QMSPlugin.getDefault();
		if (plugin != null) {
			plugin.getLog().log(status);
		}

	}

	private static boolean isValidSeverity(int severity) {
		return (severity == OK ||
				severity == WARNING ||
				severity == INFO ||
				severity == ERROR ||
				severity == CANCEL);
	}
}
