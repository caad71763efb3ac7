package org.brinorel.qms.rcp;

import java.net.URI;

import org.brinorel.qms.exception.ExceptionHandler;
import org.brinorel.qms.lifecycle.LifeCycleException;
import org.brinorel.qms.lifecycle.LifeCycleManager;
import org.brinorel.qms.rcp.util.PerspectiveUtils;
import org.brinorel.qms.update.AppVersionChecker;
import org.brinorel.qms.util.PropertiesUtil;
import org.brinorel.qms.util.QmsConstants;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.SWT;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

/**
 * Opens the window on the default perspective, starts the life-cycle listeners in the
 * initialization job, then checks the version when the workspace settings name the version file
 * and the download page. A listener that answers SWT.CANCEL to shutdown keeps the workbench open.
 */
public class QMSWorkbenchAdvisor extends WorkbenchAdvisor {

	public String getInitialWindowPerspectiveId() {
		return PerspectiveUtils.getDefaultPerspective();
	}

	public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		return new WorkbenchWindowAdvisor(configurer);
	}

	public void postStartup() {
		Job initialization = new Job(QmsConstants.INITIALIZATION_JOB_NAME) {
			protected IStatus run(IProgressMonitor monitor) {
				try {
					LifeCycleManager.newInstance().startUp(monitor);
				} catch (LifeCycleException e) {
					ExceptionHandler.handleException(e, true);
				} finally {
					monitor.done();
				}
				checkVersion();
				return Status.OK_STATUS;
			}

			public boolean belongsTo(Object family) {
				return QmsConstants.INITIALIZATION_JOB_FAMILY.equals(family);
			}
		};
		initialization.schedule();
	}

	public boolean preShutdown() {
		try {
			Integer answer = LifeCycleManager.newInstance().shutdown();
			return answer == null || answer.intValue() != SWT.CANCEL;
		} catch (LifeCycleException e) {
			ExceptionHandler.handleException(e, true);
			return true;
		}
	}

	private void checkVersion() {
		String versionFile = PropertiesUtil.getProperty(AppVersionChecker.VERSION_FILE_URI);
		String downloadPage = PropertiesUtil.getProperty(AppVersionChecker.DOWNLOAD_APP_URI);
		if (versionFile == null || downloadPage == null) {
			return;
		}
		final AppVersionChecker checker = new AppVersionChecker(URI.create(versionFile), URI.create(downloadPage));
		// The prompt needs the active workbench window, so the check runs on the UI thread.
		PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
			public void run() {
				checker.doVersionCheck();
				if (checker.downloadConfirmed()) {
					checker.launchDownloadPage();
				}
			}
		});
	}
}
