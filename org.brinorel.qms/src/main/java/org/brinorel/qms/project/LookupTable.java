/*
 * A lookup type whose table is read from its location.
 */
package org.brinorel.qms.project;

public interface LookupTable extends LookupType {
	String getLocation();
}
