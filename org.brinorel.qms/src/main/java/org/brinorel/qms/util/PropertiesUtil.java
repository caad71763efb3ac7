/*
 * Keeps one shared, lazily loaded Properties cache backed by application.properties at the
 * workspace root. Each getter and setter loads the file on first use, and setProperty and
 * removeProperty rewrite the whole file after each change. getPropertiesFile reads any named file
 * into a separate Properties and leaves the cache alone. Load and save errors are logged and not
 * rethrown.
 */
package org.brinorel.qms.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import org.eclipse.core.resources.ResourcesPlugin;

public class PropertiesUtil {

	/**
	 * Shared by every static method; it stays null until the first access calls
	 * loadPropertiesFile.
	 */
	private static Properties props = null;
	
	public static String getProperty(String name) {
		if (props == null)
			loadPropertiesFile();
		
			return props.getProperty(name);
	}
	public static String getProperty(String name, String defaultValue) {
		if (props == null)
			loadPropertiesFile();
		
			return props.getProperty(name, defaultValue);
	}
	public static void setProperty(String name, String value) {
		if (props == null)
			loadPropertiesFile();
		
			props.setProperty(name, value);
			// Each set is written to disk at once, so every call rewrites the full file.
			saveProperties();
	}
	public static void removeProperty(Object key) {
		    try
		    {
		        if (props == null)
		            loadPropertiesFile();
		        props.remove(key);
		        saveProperties();
		    }
		    catch (Exception e)
		    {
		    	// Any exception from loading, removing or saving is logged here, so callers never
		    	// see a failure.
		    	LogUtils.log("Exception: "+e.getMessage(), "AS",e);
		    }
		  
	}
		private static void saveProperties() {
	        try
	        {
	        	try (FileOutputStream fos = new FileOutputStream(getFileName())) {
	        		// Writes every cached key, with "application" stored as the header comment.
	        		props.store(fos, "application");
	        	}

	        }
		    catch (FileNotFoundException e)
		    {
		    	LogUtils.log("FileNotFoundException: "+e.getMessage(), "KH",e);
		    	
		    }
		    catch (IOException e)
		    {
		    	LogUtils.log("IOException: "+e.getMessage(), "KH",e);
		    	
		    }

		}
		/**
		 * Loads the workspace properties file, creating it if it does not exist.
		 */
		private static void loadPropertiesFile() {
		    try
		    {
		    	String filename = getFileName();
		    	File fileCheck = new File(filename);
		    	// Creates an empty file on first run, so the stream below can open it and the
		    	// cache starts out empty.
		    	if(!fileCheck.exists()){
		    		fileCheck.createNewFile();
		    	}
		        try (FileInputStream fis = new FileInputStream(filename)) {
		            props = new Properties();
		            props.load(fis);
		        }
		        
		    }
		    catch ( Exception e)
		    {
		    	LogUtils.log("Exception: "+e.getMessage(), "KH",e);
		    }
		
	}
		/**
		 * @param fileName
		 * @return the loaded properties, or null if loading failed
		 */
		public static Properties getPropertiesFile(String fileName) {
		    try
		    {
		    	
		        try (FileInputStream fis = new FileInputStream(fileName)) {
		            // This local shadows the shared field, so reading another file never changes
		            // the cache.
		            Properties props = new Properties();
		            props.load(fis);
		            return props;
		        }

		    }
		    catch ( Exception e)
		    {
		    	LogUtils.log("Exception: "+e.getMessage(), "KH",e);
		    	return null;
		    }
		  
	}
	public static String getFileName() {
		    String base = ResourcesPlugin.getWorkspace().getRoot().getLocation().toFile().getAbsolutePath();
		    
		    // Adds a separator only if one is missing, so a root of /ws gives
		    // /ws/application.properties with no doubled slash.
		    if (!base.endsWith(File.separator))
		      base = base + File.separator;
		    
		    return base + "application.properties";
	  }    

}
