package org.brinorel.qms.expression.module.listeners;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EObject;
import org.brinorel.qms.datamodel.Answer;
import org.brinorel.qms.datamodel.Model;
import org.brinorel.qms.datamodel.Question;
import org.brinorel.qms.datamodel.Row;
import org.brinorel.qms.expression.engine.adapter.Context;
import org.brinorel.qms.expression.service.util.TopicUtil;

/**
 * Routes notifications by notifier type to the question and grid listeners, and whole-model
 * refreshes to TopicListener.
 */
public class TopicInputListener{

		
	private TopicQuestionsListener qListener;
	private TopicListener tListener;
	private TopicGridQuestionsListener tgrdListener;
	
	public TopicInputListener(Context ctx) {
		qListener = new TopicQuestionsListener(ctx);
		tListener = new TopicListener(ctx);	
		tgrdListener = new TopicGridQuestionsListener(ctx);
	}
	
	
	
	public void notifyChanged(Notification notification) {

		Object obj = notification.getNotifier();
		// A Question change goes to both listeners; the grid one returns early on non-grid events.
		if (obj instanceof Question) {
			qListener.notifyChanged(notification);
			tgrdListener.notifyChanged(notification);
		}
		
		// A Row or Answer change goes to the grid listener; an answer outside a grid changes its
		// question, so that goes to the question listener too.
		if (obj instanceof Row || obj instanceof Answer) {
			tgrdListener.notifyChanged(notification);
			if (!TopicUtil.isAGridEvent((EObject) obj))
				qListener.notifyChanged(notification);
		}
	}
	
	public void notifyChanged(Model model) {
		tListener.notifyChanged(model);
	}
}
