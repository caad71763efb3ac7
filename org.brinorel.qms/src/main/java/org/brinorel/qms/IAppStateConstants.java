/*
 * Holds shared constants: two boolean switches, both set to false, and the string keys used for
 * persistent-state and dialog-settings entries.
 */
package org.brinorel.qms;

public interface IAppStateConstants {

	/*
	 * General Keys
	 */
	public static final boolean isDemoOnly = false;
	public static final boolean allowFutureDate = false;
	
	
	/*
	 * PersistentState keys
	 */
	public static final String ENABLE_508_FEATURES_KEY = "enable508features";
	public static final String FORCE_AUTO_SAVE_ALL_KEY = "forceAutoSaveAll";
	
	/*
	 * DialogSettings keys
	 */
	public static final String OPENING_ASSESSMENT_508 = "508OpeningAssessment";
}
