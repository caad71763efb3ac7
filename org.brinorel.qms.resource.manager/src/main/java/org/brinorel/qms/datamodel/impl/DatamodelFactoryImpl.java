/*
 * Builds the data model factory by reflection. The superclass loads the classes of
 * model/datamodel.ecore, and each implement call binds a class name to the constructor of a nested
 * class. Those nested classes read and write features by name through ReflectiveEObject's get, set
 * and list. The Display EEnum is bound to the Java enum, so values read from files are Display
 * constants.
 */
package org.brinorel.qms.datamodel.impl;

import org.brinorel.qms.datamodel.Answer;
import org.brinorel.qms.datamodel.Category;
import org.brinorel.qms.datamodel.DatamodelFactory;
import org.brinorel.qms.datamodel.Display;
import org.brinorel.qms.datamodel.DocumentRoot;
import org.brinorel.qms.datamodel.Model;
import org.brinorel.qms.datamodel.Question;
import org.brinorel.qms.datamodel.Row;
import org.brinorel.qms.project.impl.ReflectiveEObject;
import org.brinorel.qms.project.impl.ReflectiveFactory;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EEnumLiteral;

public class DatamodelFactoryImpl extends ReflectiveFactory implements DatamodelFactory {

	public DatamodelFactoryImpl() {
		super("model/datamodel.ecore");
		implement("DocumentRoot", DocumentRootImpl::new);
		implement("Model", ModelImpl::new);
		implement("Category", CategoryImpl::new);
		implement("Question", QuestionImpl::new);
		implement("Answer", AnswerImpl::new);
		implement("Row", RowImpl::new);
		// Each literal gets the Display constant of the same name, so the cast in
		// QuestionImpl.getDisplayType holds. A literal with no matching constant makes valueOf
		// throw IllegalArgumentException, and the constructor fails.
		EEnum display = (EEnum) getEPackage().getEClassifier("Display");
		display.setInstanceClass(Display.class);
		for (EEnumLiteral literal : display.getELiterals()) {
			literal.setInstance(Display.valueOf(literal.getName()));
		}
	}

	public DocumentRoot createDocumentRoot() {
		// create builds the object through the constructor bound above under that class name, so
		// DocumentRoot and Model must stay registered there.
		return create("DocumentRoot");
	}

	public Model createModel() {
		return create("Model");
	}

	static class DocumentRootImpl extends ReflectiveEObject implements DocumentRoot {
		public Model getModel() { return (Model) get("model"); }
		public void setModel(Model model) { set("model", model); }
	}

	static class ModelImpl extends ReflectiveEObject implements Model {
		public String getName() { return (String) get("name"); }
		public void setName(String name) { set("name", name); }
	}

	static class CategoryImpl extends ReflectiveEObject implements Category {
		public String getDescription() { return (String) get("description"); }
	}

	static class QuestionImpl extends ReflectiveEObject implements Question {
		public String getName() { return (String) get("name"); }
		public Display getDisplayType() { return (Display) get("displayType"); }
		public EList<Answer> getAnswer() { return list("answer"); }
		public EList<Answer> getSelected() { return list("selected"); }
		public EList<Row> getRow() { return list("row"); }
	}

	static class AnswerImpl extends ReflectiveEObject implements Answer {
		public String getName() { return (String) get("name"); }
		public String getDescription() { return (String) get("description"); }
		public boolean isNotAssessed() { return (Boolean) get("notAssessed"); }
		public EList<Question> getQuestion() { return list("question"); }
	}

	static class RowImpl extends ReflectiveEObject implements Row {
		public EList<Answer> getSelected() { return list("selected"); }
	}
}
