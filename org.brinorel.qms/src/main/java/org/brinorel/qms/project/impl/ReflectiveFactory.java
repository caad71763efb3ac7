/*
 * Loads an EMF package from an ecore file on the class path and becomes its factory. Subclasses
 * register a supplier for each EClass name. Every object made for the package is then created by
 * one of those suppliers and bound to its EClass.
 */
package org.brinorel.qms.project.impl;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EEnumLiteral;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.impl.EcoreResourceFactoryImpl;

/**
 * Factory of a QMS model: loads the model's EPackage from the .ecore file shipped in the bundle,
 * becomes that package's factory, and creates the implementation registered for each EClass,
 * also when EMF loads a document.
 */
public class ReflectiveFactory extends EFactoryImpl {

	/**
	 * Maps each EClass simple name to the supplier of its implementation; filled by subclass
	 * constructors through implement.
	 */
	private final Map<String, Supplier<? extends ReflectiveEObject>> implementations = new HashMap<>();

	protected ReflectiveFactory(String ecorePath) {
		// The path is resolved by the class loader of the runtime class, so the file must be
		// visible to that loader.
		URL url = getClass().getClassLoader().getResource(ecorePath);
		Resource resource = new EcoreResourceFactoryImpl().createResource(URI.createURI(url.toString()));
		try (InputStream in = url.openStream()) {
			resource.load(in, null);
		} catch (IOException e) {
			throw new IllegalStateException("Failed to load the model " + ecorePath, e);
		}
		// The first root object of the ecore file is taken to be the package.
		EPackage ePackage = (EPackage) resource.getContents().get(0);
		// Renames the resource after the package namespace URI, so the package is known by that
		// URI rather than by its file location.
		resource.setURI(URI.createURI(ePackage.getNsURI()));
		// From here on, EMF asks this factory for instances of the package's classes, also while
		// loading documents.
		ePackage.setEFactoryInstance(this);
	}

	protected void implement(String className, Supplier<? extends ReflectiveEObject> implementation) {
		implementations.put(className, implementation);
	}

	@SuppressWarnings("unchecked")
	protected <T> T create(String className) {
		return (T) create((EClass) getEPackage().getEClassifier(className));
	}

	@Override
	public EObject create(EClass eClass) {
		ReflectiveEObject object = implementations.get(eClass.getName()).get();
		// A dynamic object needs its EClass before any feature can be read or set.
		object.eSetClass(eClass);
		return object;
	}

	@Override
	public Object createFromString(EDataType eDataType, String literal) {
		Object value = super.createFromString(eDataType, literal);
		// Enum values come back as the literal's getInstance() value in place of the EEnumLiteral.
		return value instanceof EEnumLiteral ? ((EEnumLiteral) value).getInstance() : value;
	}
}
