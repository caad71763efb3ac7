/*
 * Gathers life-cycle listeners from the org.brinorel.qms.lifeCycleListener extension point once,
 * inside a lazily created singleton, and passes startUp and shutdown on to them in registration
 * order. Any listener returning SWT.CANCEL from shutdown vetoes it; otherwise shutdown waits for
 * the shutdown job family before returning.
 */
package org.brinorel.qms.lifecycle;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.brinorel.qms.exception.ExceptionHandler;
import org.brinorel.qms.rcp.util.ExtensionPointUtils;
import org.brinorel.qms.util.JobUtils;
import org.brinorel.qms.util.QmsConstants;

public class LifeCycleManager implements ILifeCycleListener {

    private static LifeCycleManager manager;

    private final List<ILifeCycleListener> listeners =
            new ArrayList<ILifeCycleListener>();

    private LifeCycleManager() {
        initialize();
    }

    public synchronized static LifeCycleManager newInstance() {
        if (manager == null) {
            manager = new LifeCycleManager();
        }

        return manager;
    }

    private void initialize() {
        try {
            IConfigurationElement[] configElements =
                    ExtensionPointUtils
                            .getConfigurationElementsById("org.brinorel.qms.lifeCycleListener");
            for (IConfigurationElement config : configElements) {
                ILifeCycleListener listener =
                        (ILifeCycleListener) config
                                .createExecutableExtension("class");
                // Listeners equal to one already loaded are skipped. An exception on any element
                // ends the loop, keeps the listeners loaded so far, and is shown in an error
                // dialog.
                if (!listeners.contains(listener))
                    listeners.add(listener);
            }
        } catch (Exception e) {
            ExceptionHandler.handleException(e, true);
        }
    }

    /**
     * @see org.brinorel.qms.lifecycle.ILifeCycleListener#startUp(org.eclipse.core.runtime.IProgressMonitor)
     */
    @Override
    public void startUp(IProgressMonitor monitor) throws LifeCycleException {
        monitor.beginTask("Initializing ...", IProgressMonitor.UNKNOWN);
        for (ILifeCycleListener listener : listeners) {
            // A LifeCycleException from one listener propagates, and the listeners after it are
            // not started.
            listener.startUp(monitor);
        }
    }

    /**
     * @see org.brinorel.qms.lifecycle.ILifeCycleListener#shutdown()
     */
    @Override
    public Integer shutdown() throws LifeCycleException {

        Integer returnValue = null;
        for (ILifeCycleListener listener : listeners) {
            try {
                // Only the last listener's result is kept, so results of 0 then null give null. A
                // listener failing with IncompatibleClassChangeError is skipped and leaves the
                // previous value in place.
                returnValue = listener.shutdown();
            } catch (IncompatibleClassChangeError t) {
                continue;
            }

            // Cancel returns at once, so later listeners are not shut down and shutdown jobs are
            // not awaited.
            if (returnValue != null
                    && returnValue.intValue() == SWT.CANCEL) {
                // return now if we have a cancelable shutdown request
                return returnValue;
            }
        }

        // Make sure all shutdown jobs are complete
        try {
            JobUtils.waitForFamilyMembers(QmsConstants.SHUTDOWN_JOB_FAMILY);
        } catch (InterruptedException ie) {
            // An interrupted wait is reported in a dialog, and the listeners' result is still
            // returned.
            ExceptionHandler.handleException(
                    new LifeCycleException("Failed to wait for shutdown jobs",
                            ie), true);
        }

        return returnValue;

    }
}
