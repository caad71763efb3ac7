/*
 * A lookup type whose codes are read from its location.
 */
package org.brinorel.qms.project;

public interface LookupCode extends LookupType {
	String getLocation();
}
