/*
 * Records each start-up and shutdown call under the name from its extension's initialization data,
 * and gives back the shutdown answer the tests set.
 */
package org.brinorel.qms.tests;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.brinorel.qms.lifecycle.ILifeCycleListener;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.core.runtime.IProgressMonitor;

/** A contributed life-cycle listener that records its calls and gives the shutdown answer set. */
public class LifeCycleRecorder implements ILifeCycleListener, IExecutableExtension {
	/**
	 * Static, so every contributed instance adds to it; the copy-on-write list lets tests take
	 * sublists while listeners add.
	 */
	static final List<String> calls = new CopyOnWriteArrayList<String>();
	/**
	 * null lets shutdown go on and SWT.CANCEL stops it; volatile because tests and listeners may
	 * run on different threads.
	 */
	static volatile Integer answer;
	private String name;

	public void setInitializationData(IConfigurationElement config, String property, Object data) {
		name = (String) data;
	}

	public void startUp(IProgressMonitor monitor) {
		calls.add(name + " startUp");
	}

	public Integer shutdown() {
		calls.add(name + " shutdown");
		return answer;
	}
}
