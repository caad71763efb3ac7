package org.brinorel.qms.expression.module.listeners;

import java.util.List;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EAttribute;
import org.brinorel.qms.datamodel.Answer;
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
		
		// The notifier must be a Question or an Answer of one, or this cast throws;
		// TopicInputListener routes only those here.
		Object notifier = notification.getNotifier();
		Question q = (Question) (notifier instanceof Answer ? ((Answer) notifier).eContainer() : notifier);
		TopicUtil.mapContextDataFromNonGridQuestion(ctx, q);
	}

	public void setChangeEvent(Notification notification) {
		
	}
}
