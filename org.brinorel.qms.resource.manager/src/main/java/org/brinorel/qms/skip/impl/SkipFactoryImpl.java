/*
 * Builds skip model objects from the classes in model/skip.ecore. The constructor hands implement
 * each class name with a nested class's constructor, and the create methods call create with those
 * same names. The nested classes keep their values through get and set by feature name.
 */
package org.brinorel.qms.skip.impl;

import org.brinorel.qms.skip.DocumentRoot;
import org.brinorel.qms.skip.SkipFactory;
import org.brinorel.qms.skip.Topic;
import org.brinorel.qms.project.impl.ReflectiveEObject;
import org.brinorel.qms.project.impl.ReflectiveFactory;

public class SkipFactoryImpl extends ReflectiveFactory implements SkipFactory {

	public SkipFactoryImpl() {
		super("model/skip.ecore");
		implement("DocumentRoot", DocumentRootImpl::new);
		implement("Topic", TopicImpl::new);
	}

	public DocumentRoot createDocumentRoot() {
		return create("DocumentRoot");
	}

	public Topic createTopic() {
		return create("Topic");
	}

	static class DocumentRootImpl extends ReflectiveEObject implements DocumentRoot {
		/**
		 * If the value stored under topic is not a skip Topic, this cast throws
		 * ClassCastException; a null value passes through as null.
		 */
		public Topic getTopic() { return (Topic) get("topic"); }
		public void setTopic(Topic topic) { set("topic", topic); }
	}

	static class TopicImpl extends ReflectiveEObject implements Topic {
		public void setCode(String code) { set("code", code); }
		public void setVersion(String version) { set("version", version); }
	}
}
