/*
 * Logs the download page's URL and opens it with the system's default handler; a null URI raises
 * NullPointerException.
 */
package org.brinorel.qms.update;

import java.io.IOException;
import java.net.URI;
import java.text.MessageFormat;

import org.brinorel.qms.util.LogUtils;

public class LaunchDownloadPage
{

	public void getDownloadPage(URI downloadPageURI) throws IOException
	{
		if (downloadPageURI == null)
		{
			throw new NullPointerException("Unable to download application since down URI is null.");
		}
		// Log where the download page is located
    	LogUtils.log(MessageFormat.format("Download page located at: {0}", downloadPageURI.toURL().toString()), getClass().getPackage().getName());

    	// rundll32 with url.dll's FileProtocolHandler is a Windows command that hands the URL to
    	// its registered default program.
    	Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler " + downloadPageURI.toURL().toString());
	}
}
