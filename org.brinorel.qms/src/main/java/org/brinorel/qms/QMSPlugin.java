package org.brinorel.qms;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.brinorel.qms.util.LogUtils;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;

/**
 * The activator class controls the plug-in life cycle
 */
public class QMSPlugin extends AbstractUIPlugin {

	// The shared instance.
	private static QMSPlugin plugin;
	
	// Resource bundle.
	private ResourceBundle resourceBundle;
	
	// The plug-in ID.
	public static final String PLUGIN_ID = "org.brinorel.qms";
	
	/**
	 * The constructor.
	 */
	public QMSPlugin() {
		// The framework creates this activator. getDefault() returns this instance until stop()
		// clears it.
		plugin = this;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
		String msg = "Starting QMS version " + getVersion();
		LogUtils.log(msg, PLUGIN_ID, IStatus.INFO);
		System.out.println(msg);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext context) throws Exception {
		LogUtils.log("Stopping QMS version " + getVersion(), PLUGIN_ID, IStatus.INFO);
		super.stop(context);
		// From here on getDefault() returns null, so the static helpers that go through it need a
		// running plug-in.
		plugin = null;
		resourceBundle = null;
	}

	/**
	 * Returns the shared instance.
	 */
	public static QMSPlugin getDefault() {
		return plugin;
	}

	/**
	 * Returns the string from the plugin's resource bundle,
	 * or 'key' if not found.
	 */
	public static String getResourceString(String key) {
		// Needs an active plug-in, because getDefault() is null before construction and after
		// stop(). A missing bundle or missing key yields the key itself.
		ResourceBundle bundle = QMSPlugin.getDefault().getResourceBundle();
		try {
			return (bundle != null) ? bundle.getString(key) : key;
		} catch (MissingResourceException e) {
			return key;
		}
	}

	/**
	 * Returns the plugin's resource bundle,
	 */
	public ResourceBundle getResourceBundle() {
		try {
			// Loaded lazily. If the bundle is missing, null is returned and the load is tried
			// again on the next call.
			if (resourceBundle == null)
				resourceBundle = ResourceBundle.getBundle("org.brinorel.qms.QMSPluginResources");
		} catch (MissingResourceException x) {
			resourceBundle = null;
		}
		return resourceBundle;
	}

	/**
	 * Returns an image descriptor for the image file at the given plug-in relative path.
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		return AbstractUIPlugin.imageDescriptorFromPlugin(PLUGIN_ID, path);
	}

	/**
	 * Returns the bundle version of QMS.
	 */
	public String getVersion() {
		// Raw manifest header, which is null if the bundle declares no Bundle-Version.
		return getBundle().getHeaders().get(Constants.BUNDLE_VERSION);
	}
	
}
