package org.brinorel.qms.expression.module.listeners;

import java.util.List;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EAttribute;
import org.brinorel.qms.datamodel.Question;
import org.brinorel.qms.expression.engine.adapter.Context;
import org.brinorel.qms.expression.service.util.TopicUtil;
import org.brinorel.qms.topic.notification.TopicNotificationAdapter;

/**
 * Remaps a non-grid question's context data on each of its changes.
 */
public class TopicQuestionsListener extends TopicNotificationAdapter{

	Context ctx = null;
	public TopicQuestionsListener(Context ctx) {
		this.ctx = ctx;		
	}

	public void notifyChanged(List changedResources) {
		System.out.println();
	}


	public void notifyChanged(Notification notification) {
		// Ignore SET events on attribute feature 11
		int feature = notification.getFeatureID(EAttribute.class);
		if (notification.getEventType() == Notification.SET && feature == 11)
			return;
		
		// The notifier must be a Question, or this cast throws; TopicInputListener only routes
		// Questions here.
		Question q = (Question) notification.getNotifier();
		TopicUtil.mapContextDataFromNonGridQuestion(ctx, q);
	}

	public void setChangeEvent(Notification notification) {
		
	}
}
