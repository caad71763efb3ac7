/*
 * Builds edit model objects from the classes in model/edit.ecore. The constructor hands implement
 * each class name with a nested class's constructor, and the create methods call create with those
 * same names. The nested classes keep their values through get and set by feature name.
 */
package org.brinorel.qms.edit.impl;

import org.brinorel.qms.edit.DocumentRoot;
import org.brinorel.qms.edit.EditFactory;
import org.brinorel.qms.edit.Topic;
import org.brinorel.qms.project.impl.ReflectiveEObject;
import org.brinorel.qms.project.impl.ReflectiveFactory;

public class EditFactoryImpl extends ReflectiveFactory implements EditFactory {

	public EditFactoryImpl() {
		super("model/edit.ecore");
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
		 * If the value stored under topic is not a Topic, this cast throws ClassCastException; a
		 * null value passes through as null.
		 */
		public Topic getTopic() { return (Topic) get("topic"); }
		public void setTopic(Topic topic) { set("topic", topic); }
	}

	static class TopicImpl extends ReflectiveEObject implements Topic {
		public void setCode(String code) { set("code", code); }
		public void setVersion(String version) { set("version", version); }
	}
}
