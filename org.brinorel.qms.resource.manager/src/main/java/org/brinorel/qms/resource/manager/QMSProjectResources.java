/*
 * Bundles the parsed roots that one topic or model needs (topic, data model, edit, skip and
 * measures) together with the topic's time window, as plain fields filled by setters and read by
 * getters. The two static helpers build a new bundle from an existing one. copy duplicates every
 * present root, while copyTopic duplicates only the topic and model and passes the same edit, skip
 * and measures objects to the new bundle.
 */
package org.brinorel.qms.resource.manager;

import java.util.Date;

import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * This class will be our "handle" to all of the loaded resources.  Any same QMS topic
 * (but different time period) shares the same edit,skip,measures, and data model.  So in memory
 * it is pretty much the same model.
 *
 */
public class QMSProjectResources {
	private org.brinorel.qms.topic.Topic topic = null;
	private org.brinorel.qms.datamodel.Model model = null;
	/**
	 * Not filled by WorkspaceResourceManager.loadTopicResources, so these stay null unless a
	 * caller sets them.
	 */
	private Date topicStartDate = null;
	private Date topicEndDate = null;
	public Date getTopicStartDate() {
		return topicStartDate;
	}

	public void setTopicStartDate(Date topicStartDate) {
		this.topicStartDate = topicStartDate;
	}

	public Date getTopicEndDate() {
		return topicEndDate;
	}

	public void setTopicEndDate(Date topicEndDate) {
		this.topicEndDate = topicEndDate;
	}

	private org.brinorel.qms.skip.Topic skip = null;
	private org.brinorel.qms.edit.Topic edit = null;
	private org.brinorel.qms.measure.Measures measure = null;

	public org.brinorel.qms.edit.Topic getEdit() {
		return edit;
	}

	public void setEdit(org.brinorel.qms.edit.Topic edit) {
		this.edit = edit;
	}

	public org.brinorel.qms.measure.Measures getMeasure() {
		return measure;
	}

	public void setMeasure(org.brinorel.qms.measure.Measures measureResource) {
		this.measure = measureResource;
	}

	public org.brinorel.qms.skip.Topic getSkip() {
		return skip;
	}

	public void setSkip(org.brinorel.qms.skip.Topic skip) {
		this.skip = skip;
	}

	public org.brinorel.qms.topic.Topic getTopic() {
		return topic;
	}
	
	public org.brinorel.qms.datamodel.Model getModel() {
		return model;
	}

	public void setTopic(org.brinorel.qms.topic.Topic topic) {
		this.topic = topic;
	}
	
	public void setModel(org.brinorel.qms.datamodel.Model model) {
		this.model = model;
	}

	/**
	 * Each non-null root is deep-copied with EcoreUtil.copy, so changes to the result never reach
	 * inRes. Null roots stay null, and the start and end dates are not carried over.
	 */
	public static  QMSProjectResources copy(QMSProjectResources inRes){
		QMSProjectResources temp = new QMSProjectResources();
		if (inRes.getModel()!= null) {
			temp.setModel(EcoreUtil.copy(inRes.getModel()));
		}
		if (inRes.getEdit()!= null) {
			temp.setEdit(EcoreUtil.copy(inRes.getEdit()));
		}
		if (inRes.getSkip()!= null) {
			temp.setSkip(EcoreUtil.copy(inRes.getSkip()));
		}
		if (inRes.getMeasure() != null) {
			temp.setMeasure(EcoreUtil.copy(inRes.getMeasure()));
		}
		if (inRes.getTopic()!= null) {
			temp.setTopic(EcoreUtil.copy(inRes.getTopic()));
		}
		return temp;
	}
	/**
	 * Only the model and topic are deep-copied. Edit, skip and measures are the very instances
	 * held by inRes, so a change made through either bundle shows in both. Dates are left null.
	 */
	public static  QMSProjectResources copyTopic(QMSProjectResources inRes){
		QMSProjectResources temp = new QMSProjectResources();
		if (inRes.getModel()!= null) {
			temp.setModel(EcoreUtil.copy(inRes.getModel()));
		}
		if (inRes.getEdit()!= null) {
			temp.setEdit(inRes.getEdit());
		}
		if (inRes.getSkip()!= null) {
			temp.setSkip(inRes.getSkip());
		}
		if (inRes.getMeasure() != null) {
			temp.setMeasure(inRes.getMeasure());
		}
		if (inRes.getTopic()!= null) {
			temp.setTopic(EcoreUtil.copy(inRes.getTopic()));
		}
		return temp;
	}
	
}
