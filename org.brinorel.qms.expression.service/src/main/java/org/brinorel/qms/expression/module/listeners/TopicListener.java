/*
 * Forwards a whole-model change to TopicUtil, which maps the model's topic data into the Context
 * supplied at construction.
 */
package org.brinorel.qms.expression.module.listeners;

import org.brinorel.qms.datamodel.Model;
import org.brinorel.qms.expression.engine.adapter.Context;
import org.brinorel.qms.expression.service.util.TopicUtil;
import org.brinorel.qms.topic.notification.TopicNotificationAdapter;

public class TopicListener extends TopicNotificationAdapter{

	private Context ctx = null;
	
	public TopicListener(Context ctx) {
		this.ctx = ctx;
	}
	
    public void notifyChanged(Model model) {
	    TopicUtil.mapContextDataFromTopic(ctx, model);
    }
}
