/*
 * Reads a model's categories and a category's questions. It looks up a structural feature by name
 * on the object's EClass, not through typed getters.
 */
package org.brinorel.qms.topic.util;

import java.util.List;

import org.brinorel.qms.datamodel.Category;
import org.brinorel.qms.datamodel.Model;
import org.brinorel.qms.datamodel.Question;
import org.eclipse.emf.ecore.EObject;

public class DataModelUtil {

	/**
	 * @return the model's categories
	 */
	public static List<Category> hideCategories(Model model) {
		return contents(model, "category");
	}

	/**
	 * @return the category's questions
	 */
	public static List<Question> hideQuestions(Category category) {
		return contents(category, "question");
	}

	@SuppressWarnings("unchecked")
	private static <T> List<T> contents(EObject container, String feature) {
		// The cast is unchecked, so elements are not checked against T until they are read as T.
		return (List<T>) container.eGet(container.eClass().getEStructuralFeature(feature));
	}
}
