package org.brinorel.qms.util;

import org.eclipse.core.runtime.jobs.IJobManager;
import org.eclipse.core.runtime.jobs.Job;

public abstract class JobUtils {
	/**
	 * Waits for and indefinite amount of time for all job of the specified family to complete
	 * @param family
	 * @throws InterruptedException
	 */
	public static void waitForFamilyMembers(Object family) throws InterruptedException {
		IJobManager manager = Job.getJobManager();
		Job[] pendingFamilyJobs = manager.find(family);
		for (Job pendingJob : pendingFamilyJobs) {
			pendingJob.join();
		}
	}
	
	
	/**
	 * Waits for and indefinite amount of time for all job of the specified families to complete
	 * @param families
	 * @throws InterruptedException
	 */
	public static void waitForFamilyMembers(Object ... families) throws InterruptedException {
		for (Object family : families) {
			waitForFamilyMembers(family);
		}
	}
	
	
	
}
