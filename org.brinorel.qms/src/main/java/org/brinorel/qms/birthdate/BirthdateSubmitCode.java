/*
 * Defines three birthdate precision codes, each holding a one-letter value plus a name and a
 * literal equal to its constant name; two static lookups turn a name or literal string back into
 * its constant.
 */
package org.brinorel.qms.birthdate;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public enum BirthdateSubmitCode {

	// enum values
	FULL_DATE("S", "FULL_DATE", "FULL_DATE"),
	YEAR_MONTH("D", "YEAR_MONTH", "YEAR_MONTH"),
	YEAR_ONLY("M", "YEAR_ONLY", "YEAR_ONLY");
	
	private final String value;
	private final String name;
	private final String literal;
	
	private BirthdateSubmitCode(String value, String name, String literal) {
		this.value = value;
		this.name = name;
		this.literal = literal;
	}
	
	public String getValue() {
		return value;
	}
	
	public String getName() {
		return name;
	}
	
	public String getLiteral() {
		return literal;
	}
	
	// Constants
	protected static final String FULL_DATE_VALUE = "S";
	protected static final String YEAR_MONTH_VALUE = "D";
	protected static final String YEAR_ONLY_VALUE = "M";
	/**
	 * Enum constants exist before this static field is set, so the array holds all three; VALUES
	 * wraps it read-only.
	 */
	private static final BirthdateSubmitCode[] VALUES_ARRAY = new BirthdateSubmitCode[] {FULL_DATE, YEAR_MONTH, YEAR_ONLY};
	public static final List<BirthdateSubmitCode> VALUES = Collections.unmodifiableList(Arrays.asList(VALUES_ARRAY));
	
	/**
	 * Matching is exact and case-sensitive, and null or unknown input gives null: "YEAR_MONTH"
	 * finds YEAR_MONTH, but "year_month" finds nothing.
	 */
	public static BirthdateSubmitCode getByLiteral(String literal) {
	    if (literal == null) {
	      return null;
	    }
	    
	    BirthdateSubmitCode result = null;
	    for (int i = 0; i < VALUES_ARRAY.length; i++) {
	      result = VALUES_ARRAY[i];
	      if (result.getLiteral().equals(literal)) {
	        return result;
	      }
	    }

	    return null;
	}
	
	/**
	 * Scans the name field, which holds the same strings as literal, so both lookups agree.
	 */
	public static BirthdateSubmitCode getByName(String name) {
	    if (name == null) {
	      return null;
	    }
	    
	    BirthdateSubmitCode result = null;
	    for (int i = 0; i < VALUES_ARRAY.length; i++) {
	      result = VALUES_ARRAY[i];
	      if (result.getName().equals(name)) {
	        return result;
	      }
	    }

	    return null;
	}
	
}
