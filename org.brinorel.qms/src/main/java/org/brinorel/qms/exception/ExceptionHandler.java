/*
 * Logs a throwable under a plugin id and, when asked, shows it in an ErrorDialog whose detail text
 * is the full stack trace. The overload without a plugin id logs under QMSPlugin's id.
 */
package org.brinorel.qms.exception;

import java.io.BufferedWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.regex.Pattern;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.brinorel.qms.QMSPlugin;
import org.brinorel.qms.util.LogUtils;

public class ExceptionHandler {

  public static void handleException(final Throwable t, boolean display) {
    handleException(t, QMSPlugin.PLUGIN_ID, display);
  }

  public static void handleException(final Throwable t,
      final String pluginId, boolean display) {

    final String msg = (t.getMessage() == null) ? "" : t.getMessage();
    LogUtils.log(msg, pluginId, t);
    if (display) {
      // syncExec runs the dialog on the UI thread and blocks the calling thread until run returns.
      PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
        public void run() {
          String detailString = getStackTrace(t);
          Shell shell = PlatformUI.getWorkbench().getDisplay().getActiveShell();
          ErrorDialog d = new ErrorDialog(shell, "Error", msg, detailString);
          d.open();
        }
      });
     }
   }

   protected static String getStackTrace(Throwable t) {
      StringWriter sw = new StringWriter();
      PrintWriter pw = new PrintWriter(new BufferedWriter(sw));
      t.printStackTrace(pw);
      pw.flush();
      String result = sw.getBuffer().toString();
      // A bare \n becomes \r\n and an existing \r\n stays, so "a\nb\r\nc" turns into
      // "a\r\nb\r\nc".
      Pattern p = Pattern.compile("\r?\n", Pattern.MULTILINE);
      return p.matcher(result).replaceAll("\r\n");
    }
}
