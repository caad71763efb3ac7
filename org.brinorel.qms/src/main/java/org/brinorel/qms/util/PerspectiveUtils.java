package org.brinorel.qms.util;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.brinorel.qms.exception.QMSException;
import org.brinorel.qms.project.Project;
import org.brinorel.qms.rcp.util.ExtensionPointUtils;
import org.brinorel.qms.session.ISession;
import org.brinorel.qms.session.SessionManager;

/**
 * A collection of utility and helper methods for perspectives
 * 
 */
public class PerspectiveUtils extends org.brinorel.qms.rcp.util.PerspectiveUtils {

    /**
     * @return the ID of the current perspective.
     */
    public static String getCurrentPerspectiveId() {
        String current = SessionManager.newInstance().getActiveSession();
        if (current == null)
            current = getDefaultPerspective();
        return current;
    }

    /**
     * @return the image of the current perspective.
     */
    public static Image getCurrentPerspectiveImage() {
        IWorkbench workbench = PlatformUI.getWorkbench();
        IWorkbenchPage page = workbench.getActiveWorkbenchWindow()
                .getActivePage();
        return page.getPerspective().getImageDescriptor().createImage();
    }
    
    /**
     * @return the name of the current perspective.
     */
    public static String getCurrentPerspectiveName() {
        return getPerspectiveName(getCurrentPerspectiveId());
    }

    public static void showDefaultPerspective() throws QMSException {
        showPerspective(getDefaultPerspective());
    }
    
    /**
     * Show the perspective for the specified id.
     * @param perspectiveId the perspective id
     * @exception QMSException
     */
    public static void showPerspective(String perspectiveId) throws QMSException {
        showPerspective(perspectiveId, PlatformUI.getWorkbench()
                .getActiveWorkbenchWindow());
    }

    /**
     * Show the perspective for the specified id.
     * @param perspectiveId the perspective id
     * @exception QMSException
     */
    public static void showPerspective(String perspectiveId,
            IWorkbenchWindow window) throws QMSException {

    	// Check/setup project plugin contributor
    	boolean setProject = isPluginProjectContributedByProduct(perspectiveId);

        // set the current project (if contributed) in the session
        setCurrentProject(perspectiveId, setProject);
        
        IWorkbench workbench = PlatformUI.getWorkbench();
        try {
            // update the window shell title/image
            Shell shell = window.getShell();
            IPerspectiveDescriptor pd = workbench
                    .getPerspectiveRegistry().findPerspectiveWithId(perspectiveId);
            shell.setText(pd.getLabel());
            shell.setImage(pd.getImageDescriptor().createImage());   
            // show perspective
            workbench.showPerspective(perspectiveId, window);
        } catch (WorkbenchException e) {
            throw new QMSException("Failed to show perspective", e);
        }       
    }

	private static boolean isPluginProjectContributedByProduct(
			String perspectiveId) {
		IConfigurationElement[] elements = 
	            ExtensionPointUtils.getConfigurationElementsById(ProjectUtils.EXTENSION_POINT);
		
		for (IConfigurationElement confElement : elements) {
			String projectName = confElement.getAttribute("name");
			
			if (perspectiveId.equals(projectName)) {
				return true;
			}
		}
		
		return false;
	}

    private static void setCurrentProject(String applicationId, boolean setProject) throws QMSException {
        if (!applicationId.equals(getDefaultPerspective())) {
            try {
                SessionManager sessionManager = SessionManager.newInstance();
                // grab session for the application id
                ISession session = sessionManager.getSession(applicationId);
                sessionManager.setActiveSession(applicationId);
                // remove the current project from the session
                session.removeAttribute(QmsConstants.CURRENT_PROJECT_KEY);
                // retrieve the current project and store in the session
                if(setProject) {
                	Project project = ProjectUtils.getProject(applicationId);
	                if (project != null) {
	                    session.setAttribute(QmsConstants.CURRENT_PROJECT_KEY,
	                            project);
	                }
                }
            } catch (Exception e) {
                throw new QMSException(
                        "Failed to set the current project in the session", e);
            }
        }
    }
}
