/*
 * Implements the project model's interfaces over EMF dynamic objects whose EClasses come from
 * model/project.ecore. The constructor loads that package and registers one supplier per EClass
 * name. Creating an object, whether by createProject, createDocumentRoot or EMF while loading a
 * document, looks up the supplier by the EClass's name and binds the new object to that EClass.
 * Each getter reads its feature by name, so feature names here must match the ecore file.
 */
package org.brinorel.qms.project.impl;

import java.math.BigDecimal;

import javax.xml.datatype.XMLGregorianCalendar;

import org.brinorel.qms.project.Bucket;
import org.brinorel.qms.project.DocumentRoot;
import org.brinorel.qms.project.Edit;
import org.brinorel.qms.project.LookupCode;
import org.brinorel.qms.project.LookupTable;
import org.brinorel.qms.project.Measure;
import org.brinorel.qms.project.Model;
import org.brinorel.qms.project.Project;
import org.brinorel.qms.project.ProjectFactory;
import org.brinorel.qms.project.Skip;
import org.brinorel.qms.project.TimePeriod;
import org.brinorel.qms.project.Topic;
import org.eclipse.emf.common.util.EList;

public class ProjectFactoryImpl extends ReflectiveFactory implements ProjectFactory {

	/**
	 * The super call must run first: it loads the package that create later searches, and makes
	 * this factory the package's factory.
	 */
	public ProjectFactoryImpl() {
		super("model/project.ecore");
		// Each name must equal an EClass name in the ecore file; an EClass with no supplier fails
		// in create with a NullPointerException.
		implement("DocumentRoot", DocumentRootImpl::new);
		implement("Project", ProjectImpl::new);
		implement("TimePeriod", TimePeriodImpl::new);
		implement("Topic", TopicImpl::new);
		implement("Model", ModelImpl::new);
		implement("Skip", SkipImpl::new);
		implement("Edit", EditImpl::new);
		implement("Measure", MeasureImpl::new);
		implement("Bucket", BucketImpl::new);
		implement("LookupCode", LookupCodeImpl::new);
		implement("LookupTable", LookupTableImpl::new);
	}

	public Project createProject() {
		// Finds the Project EClass by name in the loaded package and builds it through
		// create(EClass), so it comes back as a ProjectImpl.
		return create("Project");
	}

	public DocumentRoot createDocumentRoot() {
		return create("DocumentRoot");
	}

	/**
	 * The implementations hold no fields; every value lives in the dynamic object's feature slots.
	 */
	static class DocumentRootImpl extends ReflectiveEObject implements DocumentRoot {
		public Project getProject() { return (Project) get("project"); }
		public void setProject(Project project) { set("project", project); }
	}

	static class ProjectImpl extends ReflectiveEObject implements Project {
		public String getName() { return (String) get("name"); }
		public void setName(String name) { set("name", name); }
		public String getDescription() { return (String) get("description"); }
		/**
		 * A many-valued feature comes back from eGet as the object's own EList, so adding to it
		 * changes the project.
		 */
		public EList<TimePeriod> getTimePeriod() { return list("timePeriod"); }
		public EList<Model> getModel() { return list("model"); }
		public EList<LookupCode> getLookupCode() { return list("lookupCode"); }
		public EList<LookupTable> getLookupTable() { return list("lookupTable"); }
	}

	static class TimePeriodImpl extends ReflectiveEObject implements TimePeriod {
		/**
		 * The cast holds only while the version feature's data type has BigDecimal as its instance
		 * class.
		 */
		public BigDecimal getVersion() { return (BigDecimal) get("version"); }
		/**
		 * The same goes for the date features and XMLGregorianCalendar.
		 */
		public XMLGregorianCalendar getStartDate() { return (XMLGregorianCalendar) get("startDate"); }
		public XMLGregorianCalendar getEndDate() { return (XMLGregorianCalendar) get("endDate"); }
		public EList<Topic> getTopic() { return list("topic"); }
		public EList<Bucket> getBucket() { return list("bucket"); }
		public EList<LookupTable> getLookupTable() { return list("lookupTable"); }
	}

	static class TopicImpl extends ReflectiveEObject implements Topic {
		public String getName() { return (String) get("name"); }
		public String getLocation() { return (String) get("location"); }
		public Skip getSkip() { return (Skip) get("skip"); }
		public Edit getEdit() { return (Edit) get("edit"); }
		public Measure getMeasure() { return (Measure) get("measure"); }
	}

	static class ModelImpl extends ReflectiveEObject implements Model {
		public String getName() { return (String) get("name"); }
		public String getLocation() { return (String) get("location"); }
		public Edit getEdit() { return (Edit) get("edit"); }
		public Skip getSkip() { return (Skip) get("skip"); }
	}

	static class SkipImpl extends ReflectiveEObject implements Skip {
		public String getLocation() { return (String) get("location"); }
	}

	static class EditImpl extends ReflectiveEObject implements Edit {
		public String getLocation() { return (String) get("location"); }
	}

	static class MeasureImpl extends ReflectiveEObject implements Measure {
		public String getLocation() { return (String) get("location"); }
	}

	static class BucketImpl extends ReflectiveEObject implements Bucket {
		public String getCode() { return (String) get("code"); }
		public String getDescription() { return (String) get("description"); }
	}

	/**
	 * LookupCodeImpl and LookupTableImpl read the same four features, so both EClasses must
	 * declare all four names.
	 */
	static class LookupCodeImpl extends ReflectiveEObject implements LookupCode {
		public String getType() { return (String) get("type"); }
		public String getAlias() { return (String) get("alias"); }
		public String getDescription() { return (String) get("description"); }
		public String getLocation() { return (String) get("location"); }
	}

	static class LookupTableImpl extends ReflectiveEObject implements LookupTable {
		public String getType() { return (String) get("type"); }
		public String getAlias() { return (String) get("alias"); }
		public String getDescription() { return (String) get("description"); }
		public String getLocation() { return (String) get("location"); }
	}
}
