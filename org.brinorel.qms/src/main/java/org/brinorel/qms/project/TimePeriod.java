package org.brinorel.qms.project;

import java.math.BigDecimal;

import javax.xml.datatype.XMLGregorianCalendar;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * A version of a project's topics, valid from its start date to its end date.
 */
public interface TimePeriod extends EObject {
	BigDecimal getVersion();

	XMLGregorianCalendar getStartDate();

	XMLGregorianCalendar getEndDate();

	EList<Topic> getTopic();

	EList<Bucket> getBucket();

	EList<LookupTable> getLookupTable();
}
