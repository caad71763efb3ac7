/*
 * Builds measure model objects from the classes in model/measure.ecore. The constructor hands
 * implement each class name with a nested class's constructor, and the create methods call create
 * with those same names. The nested classes keep their values through get and set by feature name.
 */
package org.brinorel.qms.measure.impl;

import org.brinorel.qms.measure.DocumentRoot;
import org.brinorel.qms.measure.MeasureFactory;
import org.brinorel.qms.measure.Measures;
import org.brinorel.qms.project.impl.ReflectiveEObject;
import org.brinorel.qms.project.impl.ReflectiveFactory;

public class MeasureFactoryImpl extends ReflectiveFactory implements MeasureFactory {

	public MeasureFactoryImpl() {
		super("model/measure.ecore");
		implement("DocumentRoot", DocumentRootImpl::new);
		implement("Measures", MeasuresImpl::new);
	}

	public DocumentRoot createDocumentRoot() {
		return create("DocumentRoot");
	}

	public Measures createMeasures() {
		return create("Measures");
	}

	static class DocumentRootImpl extends ReflectiveEObject implements DocumentRoot {
		/**
		 * If the value stored under topic is not a Measures, this cast throws ClassCastException;
		 * a null value passes through as null.
		 */
		public Measures getTopic() { return (Measures) get("topic"); }
		public void setTopic(Measures topic) { set("topic", topic); }
	}

	static class MeasuresImpl extends ReflectiveEObject implements Measures {
		public void setCode(String code) { set("code", code); }
		public void setVersion(String version) { set("version", version); }
	}
}
