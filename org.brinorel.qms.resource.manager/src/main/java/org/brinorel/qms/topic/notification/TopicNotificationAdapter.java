package org.brinorel.qms.topic.notification;

import org.eclipse.emf.common.notify.impl.AdapterImpl;

/**
 * The common base of the listeners to a topic's changes.
 */
public class TopicNotificationAdapter extends AdapterImpl {
}
