package org.brinorel.qms.util;

/**
 * Constant values used throughout the Application Studio
 * 
 */
public interface QmsConstants {

	public static final String INITIALIZATION_JOB_NAME = "QMS Initialization";
	public static final String INITIALIZATION_JOB_FAMILY = "Life_Cycle_Family";
	public static final String SHUTDOWN_JOB_NAME = "QMS Shutting down";
	public static final String SHUTDOWN_JOB_FAMILY = "SHUTDOWN_JOB_FAMILY";
	
    /**
     * name of the key used to reference the current project in the session
     */
    public static final String CURRENT_PROJECT_KEY = "CURRENT_PROJECT";

    /**
     * name of the key used to reference the current module in the session
     */
    public static final String CURRENT_MODULE_KEY = "CURRENT_MODULE";

    /**
     * name of the key used to reference the current artifact in the session
     */
    public static final String CURRENT_CACHED_RESOURCE_KEY = "CURRENT_CACHED_RESOURCE";
    
    public static final String CURRENT_PROJECT_PROVIDER_PLUGIN_NAME = 
    	"CURRENT_PROJECT_PROVIDER_PLUGIN_NAME";
    
    public static final String CURRENT_PROJECT_ARTIFACTS_FOLDER_NAME =
    	"CURRENT_PROJECT_ARTIFACTS_FOLDER";
    
    public static final String CURRENT_APP_NAME =
    	"CURRENT_APP_NAME";
    

}
