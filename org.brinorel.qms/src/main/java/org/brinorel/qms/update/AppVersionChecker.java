package org.brinorel.qms.update;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URLConnection;
import java.security.SecureRandom;
import java.text.MessageFormat;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.brinorel.qms.rcp.util.AppFeatureInfo;
import org.brinorel.qms.rcp.util.FeatureUtils;
import org.brinorel.qms.session.SessionManager;
import org.brinorel.qms.util.LogUtils;
import org.osgi.framework.Version;

/**
 * Compares the first displayed feature's version with the first line of a remote file, and offers
 * the download page when the remote value compares greater.
 */
public class AppVersionChecker
{

	public static final String VERSION_FILE_URI = "App_Verion_File_URI";
	public static final String DOWNLOAD_APP_URI = "Download_App_URI";

	private static String featureAndVersionLabel = "";
	/**
	 * Static, so the prompt appears at most once per loaded class, across all instances.
	 */
	private static boolean haveIdoneTheVersionCheck = false;

	/**
	 * Set to true once the user has agreed to go to the download page.
	 */
	private boolean isFinishedDownloading = false;

	/**
	 * The URI to access a file on the web which would keep the latest version number
	 */
	private URI versionFileURI = null;

	/**
	 * The URI to access the download page on the web or elsewhere
	 */
	private URI downloadPageURI = null;

	/**
	 * Creates object to verify a file version location
	 */
	// Don't allow creation of the version checker unless you have the neccessary parameters
	@SuppressWarnings("unused")
	private AppVersionChecker()
	{
	}

	public AppVersionChecker(URI versionFileURI, URI downloadPageURI)
	{
		this.versionFileURI = versionFileURI;
		this.downloadPageURI = downloadPageURI;
	}

	public void doVersionCheck()
	{
        // Up to three attempts, stopping at the first that returns true. An unparsable version
        // line or any exception counts as a failed attempt.
        for (int i = 0; i < 3; i++) {
            if (tryVersionCheck()) {
                break;
            }
        }
	}

	private boolean tryVersionCheck()
	{
		Map<String, AppFeatureInfo> listOfFeatureInfo = FeatureUtils.getXMLFeatureInfo();

		Set<String> keys = listOfFeatureInfo.keySet();

		// When true, the download dialog is shown regardless of the version found
		boolean test = false;

		String versionNo = "";
		String appName = "";

		AppFeatureInfo featureInfo = null;

		// need to get the feature version to check against the latest version info found
		// on one of our remote servers
		for (String key: keys)
		{
			featureInfo = listOfFeatureInfo.get(key);
			// Features flagged "no" (any case) are skipped, and the first other one in map order
			// is used. If none qualifies, versionNo stays "" and any remote version above 0.0.0
			// compares greater.
			if (!StringUtils.equalsIgnoreCase(featureInfo.getDisplayFlag(), "no"))
			{
				// This is the feature we want to work with
				featureAndVersionLabel = featureInfo.getFeatureLabel() + " - " + featureInfo.getFeatureVersion();
				versionNo = featureInfo.getFeatureVersion();
				appName = featureInfo.getProductID();
				break;
			}
		}

		LogUtils.log(MessageFormat.format("Version: {0}", featureAndVersionLabel), getClass().getPackage().getName());

		try
        {
            if (versionFileURI == null) {
                throw new NullPointerException(
                        "Unable to do the version check since this is null.");
            }

            // The first context that initializes becomes the JVM-wide default HTTPS socket
            // factory, affecting every later HttpsURLConnection. If all fail, the existing default
            // stays.
            String[] protocolVersions = new String[] { "TLSv1.2", "TLS", "TLSv1.1", "TLSv1" };
            for (String protocol : protocolVersions) {
                try {
                    SSLContext sc = SSLContext.getInstance(protocol);
                    sc.init(null, null, new SecureRandom());
                    HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
                    break;
                } catch (Exception e) {
                    LogUtils.log(e.getMessage(), getClass().getPackage().getName(), e);
                }
            }
            
            URLConnection urlConn = versionFileURI.toURL().openConnection();
            int readTimeout = urlConn.getReadTimeout();
            // 0 means no read limit; 10000 ms keeps a stalled server from blocking the check. The
            // connect timeout is left unchanged.
            if (readTimeout == 0) {
                urlConn.setReadTimeout(10000);
            }
            try (BufferedReader in = new BufferedReader(
                    new InputStreamReader(urlConn.getInputStream())); ) {
                String inputLine;

                // Only the first line is read. An empty file still counts as a successful attempt.
                if ((inputLine = in.readLine()) != null)
                {
                    Version latestVersion = Version.emptyVersion;
                    try
                    {
                        // Unparsable text fails the attempt so it is retried.
                        latestVersion = new Version(inputLine);
                    }
                    catch (IllegalArgumentException badVersion)
                    {
                        return false;
                    }

                	LogUtils.log(inputLine, getClass().getPackage().getName());

                    // Versions compare by their numbers, so "1.10" against "1.9" is greater.
                    if (test || (latestVersion.compareTo(Version.parseVersion(versionNo)) > 0 && !haveIdoneTheVersionCheck))
                    {
                		// Set before the prompt, so later checks never prompt again.
                		haveIdoneTheVersionCheck = true;
                        // Get the shell for the active workbench window
                        Shell s = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();

                        // Create a MessageBox with Yes/No buttons
                        MessageBox mb = new MessageBox(s, SWT.YES | SWT.NO);

                        // Set the title
                        mb.setText(MessageFormat.format("Version detected ({0}) latest version ({1})", versionNo, inputLine));
                        mb.setMessage(MessageFormat.format("You are not running the latest version of {0}, do you wish to go to the download page to get the latest version?", appName));

                        // Open the MessageBox and get the user's response
                        int response = mb.open();

                        // Yes records the choice and sets AUTO_DB_BACKUP in the session of the
                        // active perspective. No leaves shouldDownload false.
                        if (response == SWT.YES) {
                        	shouldDownload = true;
                        	isFinishedDownloading = true;

                        	SessionManager sessions = SessionManager.newInstance();
                			sessions.getSession(sessions.getActiveSession()).setAttribute("AUTO_DB_BACKUP", true);
                        }
                    	} else if (!haveIdoneTheVersionCheck) {
                    		// A remote version that does not compare greater also marks the check
                    		// done.
                    		haveIdoneTheVersionCheck = true;
                    	}
                    }
            }
            catch (Throwable e)
            {
                LogUtils.log(e.getMessage(), getClass().getPackage().getName(), e);
                return false;
            }
        }
		catch (Throwable e)
		{
		    // Any failure, including the null-URI exception, is logged and fails the attempt so
		    // doVersionCheck retries.
		    LogUtils.log(e.getMessage(), getClass().getPackage().getName(), e);
		    return false;
        }

        return true;
	}

	/**
	 * Keeps track on if the download window was shown and option Yes was selected
	 */
	private boolean shouldDownload = false;

	/**
	 *
	 * @return true if the user says Yes to download the latest version of the app from the server.
	 */
	public boolean downloadConfirmed()
	{
		// True only after the user answered Yes to the prompt.
		return shouldDownload;
	}

	/**
	 * This method should open up a web page or link from the users computer/virtual machine
	 */
	public void launchDownloadPage()
	{
		// Any failure, including a null URI, is logged and nothing reaches the caller.
		try
		{
			LaunchDownloadPage launch = new LaunchDownloadPage();
			launch.getDownloadPage(this.downloadPageURI);
		}
		catch (Throwable t)
		{
			LogUtils.log(t.getMessage(), getClass().getPackage().getName(), t);
		}
	}

	/**
	 * Returns the label and version of the displayed feature
	 * @return
	 */
	public String getFeatureVersionAndVersionLabel() {
		return featureAndVersionLabel;
	}

	/**
	 * @return true once the user has agreed to go to the download page
	 */
	public boolean isFinishedDownloading()
	{
		return isFinishedDownloading;
	}

	/**
	 *
	 * @return true if the version check has been completed
	 */
	public boolean isVersionCheckCompleted()
	{
		// Static, so it reflects a check made by any instance, including one that found no newer
		// version.
		return haveIdoneTheVersionCheck;
	}

}
