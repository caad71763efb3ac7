/*
 * Builds topic model objects from the classes in model/topic.ecore. The constructor hands
 * implement a nested class's constructor for each of three class names. Only DocumentRoot and
 * Topic have create methods here. Every nested class reads and writes its values through get, set
 * or list by feature name, so each name must match a feature in the model file.
 */
package org.brinorel.qms.topic.impl;

import org.brinorel.qms.project.impl.ReflectiveEObject;
import org.brinorel.qms.project.impl.ReflectiveFactory;
import org.brinorel.qms.topic.DocumentRoot;
import org.brinorel.qms.topic.Rule;
import org.brinorel.qms.topic.Topic;
import org.brinorel.qms.topic.TopicFactory;
import org.eclipse.emf.common.util.EList;

public class TopicFactoryImpl extends ReflectiveFactory implements TopicFactory {

	public TopicFactoryImpl() {
		super("model/topic.ecore");
		implement("DocumentRoot", DocumentRootImpl::new);
		implement("Topic", TopicImpl::new);
		implement("Rule", RuleImpl::new);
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
		/**
		 * getName and setName serve Model's members, because the Topic interface itself declares
		 * only version and rules.
		 */
		public String getName() { return (String) get("name"); }
		public void setName(String name) { set("name", name); }
		public String getVersion() { return (String) get("version"); }
		public void setVersion(String version) { set("version", version); }
		/**
		 * The rules are the list that list returns for the rule feature.
		 */
		public EList<Rule> getRule() { return list("rule"); }
	}

	static class RuleImpl extends ReflectiveEObject implements Rule {
		/**
		 * Rule declares no setter, so this class only reads name.
		 */
		public String getName() { return (String) get("name"); }
	}
}
