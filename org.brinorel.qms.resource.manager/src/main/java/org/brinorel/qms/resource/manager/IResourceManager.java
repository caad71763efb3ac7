package org.brinorel.qms.resource.manager;

import java.util.Date;

/**
 * The implementers of this interface should return a QMSProjectResources objects
 *  that contain a FULLY LOADED root object that have been successfully loaded.
 *  This QMSProjectResources object will be used to process the measures.
 *
 */
public interface IResourceManager {
	/**
	 * A topic is identified by its name together with its start and end dates, and the same three
	 * values identify it again when unloading.
	 */
	public abstract QMSProjectResources loadTopicResources(String topicName, Date startDate, Date endDate) throws Exception;
	public abstract QMSProjectResources loadModelResources(String modelName) throws Exception;
	public abstract void unloadTopicResources(String topicName, Date startDate, Date endDate) ;
	public abstract void unloadModelResources(String modelName);
	/**
	 * Loads and unloads are resolved within the project named here, so set it before loading.
	 */
	public abstract void setProject(String name);

}
