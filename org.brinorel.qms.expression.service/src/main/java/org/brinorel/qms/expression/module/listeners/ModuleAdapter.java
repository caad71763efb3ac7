/*
 * Feeds model changes from a topic's content tree into the expression engine's Context through a
 * TopicInputListener. start must run before any notification arrives. Otherwise the listener field
 * is still null.
 */
package org.brinorel.qms.expression.module.listeners;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.util.EContentAdapter;
import org.brinorel.qms.datamodel.Model;
import org.brinorel.qms.expression.engine.adapter.Context;
import org.brinorel.qms.topic.Topic;

public class ModuleAdapter extends EContentAdapter {

	TopicInputListener tInputListener = null;

	public void start(Context ctx) {
		tInputListener = new TopicInputListener(ctx);	
	}

	
	public void notifyChanged(Notification notification) {
		// The EContentAdapter superclass keeps this adapter attached to contents added later. It
		// runs before the touch check, so touches still pass through it.
		super.notifyChanged(notification);
		// Notification ignored if it is only a touch
		if (notification.isTouch()) {
			return;
		}
		
		tInputListener.notifyChanged(notification);
	}
	
	public boolean isAdapterForType(Object type) {
		// Only a request for Topic.class matches.
		if (type == Topic.class)
		    return true;
		return false;
	}
	
	/**
	 * Whole-model refreshes go to the same listener as fine-grained notifications.
	 */
	public void notifyChanged(Model model) {
		tInputListener.notifyChanged(model);
	}
}
