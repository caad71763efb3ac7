package org.brinorel.qms.datamodel;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.common.util.Enumerator;

/**
 * How a question is shown. RADIO, a plain single choice, is what a question without a display
 * type reads as.
 */
public enum Display implements Enumerator {
	RADIO, CHECKBOX, DATE, TIME, DATETIME;

	/**
	 * The displays whose answer is a value the assessor types, kept in the answer's description.
	 */
	public static final List<Display> SUBJECT_VALUES = Collections.unmodifiableList(Arrays.asList(DATE, TIME, DATETIME));

	public int getValue() {
		return ordinal();
	}

	public String getName() {
		return name();
	}

	public String getLiteral() {
		return name();
	}
}
