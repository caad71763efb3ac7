package org.brinorel.qms.lifecycle;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Startup and shutdown hook. Returning SWT.CANCEL from shutdown ends the manager's shutdown loop.
 */
public interface ILifeCycleListener {

  /**
   * Called when the application is starting up
   * 
   */
  public void startUp(IProgressMonitor monitor) throws LifeCycleException;

  /**
   * called when the application is shutting down
   * 
   * @throws LifeCycleException
   */
  public Integer shutdown() throws LifeCycleException;

}
