package org.brinorel.qms.util;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xml.type.internal.XMLCalendar;
import org.brinorel.qms.exception.ExceptionHandler;
import org.brinorel.qms.project.Bucket;
import org.brinorel.qms.project.DocumentRoot;
import org.brinorel.qms.project.Model;
import org.brinorel.qms.project.Project;
import org.brinorel.qms.project.ProjectFactory;
import org.brinorel.qms.project.TimePeriod;
import org.brinorel.qms.project.Topic;
import org.brinorel.qms.rcp.util.ExtensionPointUtils;
import org.brinorel.qms.session.ISession;
import org.brinorel.qms.session.SessionManager;

/**
 * The utility class to manage Project.
 * 
 *
 */
public class ProjectUtils {
	
	
	/** Id of configuration extension. */
	public static final String EXTENSION_POINT = "org.brinorel.qms.project.project";

	/**
	 * This is a path segment placed directly after the workspace root. It must be empty or start
	 * with a separator, and appendProductPathSuffix adds one.
	 */
	public static String APP_NAME = "";
	
	/** List of projects. */
	private static Map<String, Project> projects = new HashMap<String, Project>(5);

	/** Reference of <code>ResourceSet</code>. */
	private static ResourceSet resourceSet;
	
	/** Flag to denote the initialization status. */
	private static boolean initialized = false;
	
	/** Workspace Project. */
	private static Map<String, Project> workspaceProjects = new HashMap<String, Project>(5);
	
	/** Workspace path. */
	private static String workspacePath = null;
	
	/** Configuration elements of the loaded projects, by project name. */
	private static Map<String, IConfigurationElement> projectElements = new HashMap<String, IConfigurationElement>(5);
	

	/**
	 * This method returns a selected project from currently configured project
	 * list. It is assumed to work with single configured project from UI, but
	 * can have multiple projects in the build path.
	 * 
	 * @param name
	 *            of the project to retrieve
	 * @return <code>Project</code>, for the given name parameter
	 * @throws Exception
	 *             on failure to load project
	 */
	public static Project getProject(String name) throws Exception {
		// Get the configuration elements for the extension point defined
		// by this plug-in..
		Project project = ProjectFactory.eINSTANCE.createProject();
		// Projects are cached by name. Only the first call reads the extension point, and it loads
		// every configured project, not just the requested one. Once initialized, an unknown name
		// returns the fresh empty Project created above, and so does a name that matched nothing
		// during the first load.
		if (projects.containsKey(name)) {
			project = projects.get(name);
		} else if (initialized == false) {

			IConfigurationElement[] elements = ExtensionPointUtils
					.getConfigurationElementsById(EXTENSION_POINT);

			// For each such element...
			for (IConfigurationElement currentElement : elements) {
				String projectName = currentElement.getAttribute("name");
				// Get the element's data..
				Project currentProject = loadResource(currentElement);
				
				// One configured project that fails to load aborts the whole call. Projects loaded
				// before it stay in the map, but initialized stays false, so the next call reads
				// every element again.
				if (currentProject == null) {
					throw new Exception("Failed to load QMS project with name["
							+ projectName + "]");
				}
				projects.put(projectName, currentProject);
				projectElements.put(projectName, currentElement);
				if (name.equals(projectName)) {
					project = currentProject;
				}
			}
		}
        
		// The loader plugin is set only for a configured project, from that project's element.
		if (projectElements.containsKey(name)) {
			setLoaderPluginName(name, projectElements.get(name));
		}
		initialized = true;
		return project;
	}

	/**
	 * This method sets the name of the plugin which loads the current project
	 * into the current session
	 * @param name
	 *            the name of the session
	 * @param element
	 *            the configuration element of the project
	 */
	private static void setLoaderPluginName(String name,
			IConfigurationElement element) {
		SessionManager sessionManager = SessionManager.newInstance();
		ISession session = sessionManager.getSession(name);
		String loaderPlugin =	element.getDeclaringExtension().getNamespaceIdentifier();
		String projectFilePath = element.getAttribute("path");
		// This takes the file name between the last '/' and the last '.'. For example,
		// "models/core.project" gives "core", stored as "CORE". With no '/', the name starts at
		// index 0. The path must contain a '.' after its last '/', otherwise substring throws
		// StringIndexOutOfBoundsException.
		String subPath = projectFilePath.substring(projectFilePath.lastIndexOf("/")+1, projectFilePath.lastIndexOf("."));
		session.setAttribute(QmsConstants.CURRENT_PROJECT_PROVIDER_PLUGIN_NAME,loaderPlugin);
		session.setAttribute(QmsConstants.CURRENT_PROJECT_ARTIFACTS_FOLDER_NAME,subPath.toUpperCase());
	}
	
	/**
	 * Gets the workspace project.
	 * 
	 * @param appName
	 *            the app name
	 * @return the workspace project
	 */
	public static Project getWorkspaceProject(String appName) {
		Project project = null;
		if (workspaceProjects.containsKey(appName)) {
			project = workspaceProjects.get(appName);
		} else {
			// For example, workspace path "/ws/pro/" and appName "demo" give
			// "/ws/pro/demo/demo.project".
			String appProjectPath = new StringBuilder(getWorkspacePath()).append(appName).append(File.separator).append(appName).append(".project").toString();

			File f = new File(appProjectPath);

			if (f.exists()) {
				ResourceSet resourceSet = getResourceSet();
				Resource resource = resourceSet.getResource(URI
						.createFileURI(appProjectPath), true);

				project = (Project) getEObject(resource.getAllContents(),
						Project.class);
				// If the file holds no Project, null is cached here. Because containsKey then
				// returns true, later calls return null without rereading the file until
				// clearWorkspaceProjectsCache is called.
				workspaceProjects.put(appName, project);
			}
		}

		return project;
	}
	/**
	 * append a product path to the existing app name, if necessary
	 * 
	 * @param productName
	 *            the product specific suffix
	 * 
	 */
	public static void appendProductPathSuffix(String productName) {
		APP_NAME = new StringBuilder(APP_NAME).append(File.separator).append(
				 productName).toString();
	}
	/**
	 * Gets the workspace path.
	 * 
	 * @return the workspace path
	 */
	public static String getWorkspacePath() {
		// The path is built once and cached. Changes to APP_NAME after the first call no longer
		// affect it. APP_NAME is appended straight after the root, and a separator is always added
		// at the end. For example, root "/ws" with APP_NAME "/pro" gives "/ws/pro/".
		if (workspacePath == null) {
			workspacePath = new StringBuilder(ResourcesPlugin.getWorkspace().getRoot()
					.getLocation().toFile().getAbsolutePath()).append(
					APP_NAME).append(File.separator).toString();
		}
		return workspacePath;
	}
	
	/**
	 * Creates the app folder in workspace if it does not exist.
	 * 
	 * @param appName
	 *            the app name
	 * @return the file
	 */
	public static File createAppFolderInWorkspace(String appName) {
		String appFolder = new StringBuilder(getWorkspacePath()).append(appName).toString();
		File appDirectory = new File(appFolder);
		if(!appDirectory.exists()) {
			// mkdir creates only the last directory, and its result is not checked. The returned
			// File may name a folder that does not exist.
			appDirectory.mkdir();
		}
		return appDirectory;
	}
	
	/**
	 * Clears the cached Workspace Projects
	 */
	public static void clearWorkspaceProjectsCache(String appName) {
		// The shared ResourceSet is dropped as well. A ResourceSet returns an already loaded
		// resource for the same URI, so keeping it would return the old contents even after the
		// cache entry is removed.
		workspaceProjects.remove(appName);
		// also clear the resource set 
		resourceSet = null;
	}
	
	/**
	 * Finds a given topic in a given workspace project
	 * 
	 * @param appName
	 *            the application name
	 * @param topicName
	 *            the name of the topic to check for
	 * @param version
	 *            the version of the topic being sought
	 * @return the topic found in the project or <code>null</code> if the topic
	 *         is not found
	 */
	public static Topic findTopicInWorkspaceProject(String appName, String topicName, String version) {
		Project project = getWorkspaceProject(appName);
		if(project == null) {
			return null;
		}
		return findTopicInProject(project, topicName, version);
	}
	
	/**
	 * Gets the topic by date in a given workspace project
	 * 
	 * @param appName
	 *            the application's name
	 * @param topicName
	 *            the name of the topic to find
	 * @param startDate
	 *            the starting date constraint
	 * @param endDate
	 *            the end date constraint
	 * 
	 * @return the topic in the given project by date
	 */
	public static Topic findTopicInWorkspaceProject(String appName, String topicName, Date startDate, Date endDate) {
		Project project = getWorkspaceProject(appName);
		if(project == null) {
			return null;
		}
		return ProjectUtils.findTopicInProjectByDate(project, topicName, startDate, endDate);
	}
	
	/**
	 * This method returns a selected topic given the topicName and the version
	 * 
	 * 
	 * @param topicName
	 *            to retrieve
	 * @param version
	 *            of the topic to retrieve                              
	 * @return <code>topic</code> that has the matching topic name and version
	 *         in the current project
	 */
	public static Topic findTopicInProject(String topicName, String version) {
		Project project = getCurrentProject();
        return findTopicInProject(project, topicName, version);
	}
	
	/**
	 * This method returns a selected topic given the topicName and the version
	 * 
	 * 
	 * @param topicName
	 *            to retrieve
	 * @param version
	 *            of the topic to retrieve                              
	 * @return <code>topic</code> that has the matching topic name and version
	 *         in the current project
	 */
	public static Topic findTopicInProject(Project project, String topicName, String version) {
		List<TimePeriod> timePeriods = project.getTimePeriod();
		for(TimePeriod tp : timePeriods) {
			// Versions are compared as their string form, so "2" does not match a stored 2.0. The
			// first time period with that version is the only one searched.
			if(tp.getVersion().toString().equals(version)) {
				List<Topic> topics = tp.getTopic();
				for(Topic topic : topics) {		
					// The comparison ignores case, and only the argument is trimmed, not the
					// stored name.
					if(topic.getName().equalsIgnoreCase(topicName.trim())) {
						return topic;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * This method finds the correct time frame for the selected version
	 * 
	 * @param version
	 *            the version of the time-frame being retrieved
	 * @return the time frame for the given version
	 */
	public static TimePeriod findTimeFrameForVersion(String version) {
		Project project = getCurrentProject();
		List<TimePeriod> timePeriods = project.getTimePeriod();
		for(TimePeriod tp : timePeriods) {
			if(tp.getVersion().toString().equals(version)) {
				return tp;
			}
		}
		return null;
	}
	
	/**
	 * This method finds the correct time frame for the given date
	 * 
	 * @param targetDate
	 *            the date that the time-frame being retrieved must contain
	 * @return the time frame for the given date
	 */
	public static TimePeriod findTimeFrameForDate(Date targetDate) {
		Project project = getCurrentProject();
		List<TimePeriod> timePeriods = project.getTimePeriod();
		for(TimePeriod tp : timePeriods) {
			if(isCorrectTimePeriodForDate(tp, targetDate)) {
				return tp;
			}
			
		}
		return null;
	}
	
	/**
	 * This method returns a selected topic given the version
	 * 
	 * @param version
	 *            of the topic to retrieve                              
	 * @return <code>topic</code> that has the matching topic name and version
	 *         in the current project
	 */
	public static List<Topic> findTopicInProject(String version) {
		Project project = getCurrentProject();
        return findTopicInProject(project, version);
	}
	
	/**
	 * This method returns a list of topics for the selected project and the
	 * version
	 * @param project
	 *            the current in-use object model to be worked on
	 * @param version
	 *            of the topic to retrieve                              
	 * @return <code>topics</code> that has the matching topic name and version
	 *         in the current project
	 */
	public static List<Topic> findTopicInProject(Project project, String version) {
		List<TimePeriod> timePeriods = project.getTimePeriod();
		for(TimePeriod tp : timePeriods) {
			if(tp.getVersion().toString().equals(version)) {
				return tp.getTopic();
			}
		}
		return null;		
	}
	
	
	/**
	 * This method gets filters the buckets based on the date and version
	 * 
	 * @param startDate
	 *            the start date
	 * @param endDate
	 *            the end date
	 * @param ver
	 *            value of the version
	 * @return the buckets based on the selected start and end dates
	 */
	public static List<Bucket> getBucketsByDates(Project project, Date startDate, Date endDate, BigDecimal ver) {
			List<TimePeriod> timePeriods = project.getTimePeriod();
			for(TimePeriod tp : timePeriods) {
				// Start and end dates must be XMLCalendar instances. The match requires exact Date
				// equality with the arguments, including any time part, plus BigDecimal.equals on
				// the version.
				Date testStartDate = ((XMLCalendar)tp.getStartDate()).getDate();
				Date testEndDate = ((XMLCalendar)tp.getEndDate()).getDate();
				if(testStartDate.equals(startDate) && testEndDate.equals(endDate) 
						&& tp.getVersion().equals(ver)) {
					return tp.getBucket();
				}
			}
			return null;
		}
		
		/**
		 * This method gets the description for the given bucket under the given start and end date
		 * @param appName
		 *            the name of the application
		 * @param bucketCode
		 *            the code of the bucket
		 * @param stDt
		 *            the start date
		 * @param endDt
		 *            the end date
		 * @return the description for the current bucket is found
		 */
		public static String getBucketDescriptionForCurrentProject(String appName, String bucketCode, Date stDt, Date endDt) {
		Collection<TimePeriod> tps = getTimePeriodsForCurrentProject(appName);
		for(TimePeriod tp : tps) {
			Date sd = ((XMLCalendar)tp.getStartDate()).getDate();
			Date ed = ((XMLCalendar)tp.getEndDate()).getDate();
			// Only time periods whose dates equal both arguments exactly are searched. Bucket
			// codes match ignoring case, and the first matching bucket across the merged periods
			// wins.
			if(sd.equals(stDt) && ed.equals(endDt)) {
				List<Bucket> buckets = tp.getBucket();
				for(Bucket bucket : buckets) {
					if(bucket.getCode().equalsIgnoreCase(bucketCode)) {
							return bucket.getDescription();
						}
					}
				}
			}
			return null;
		}
		
	/**
	 * This method returns a selected topic given the topicName and the version
	 * 
	 * @param topicName
	 *            the topic to be found
	 * @param project
	 *            the project being searched
	 * @param startDate
	 *            the start date of the bounding time-frame
	 * @param endDate
	 *            the end date of the bounding time-frame                    
	 * @return <code>topic</code> that has the matching topic name within the
	 *         specified time-frame
	 */
	public static Topic findTopicInProjectByDate(Project project, String topicName, Date startDate, Date endDate) {
			List<TimePeriod> timePeriods = project.getTimePeriod();
			for(TimePeriod tp : timePeriods) {
				Date testStartDate = ((XMLCalendar)tp.getStartDate()).getDate();
				Date testEndDate = ((XMLCalendar)tp.getEndDate()).getDate();
				// The first time period with these exact dates that contains the topic wins. Other
				// periods with the same dates are searched only if it does not.
				if(testStartDate.equals(startDate) && testEndDate.equals(endDate)) {
					List<Topic> topics = tp.getTopic();
					for(Topic topic : topics) {		
						if(topic.getName().equalsIgnoreCase(topicName.trim())) {
							return topic;
						}
					}
				}
			}
			return null;
	}
	
    /**
     * This method is responsible to check for the selected topic in the current
     * project
     * 
     * @param topic
     *            the name of the topic to check for
     * @param ver
     *            the version to check for
     * @return tells whether the given topic is an installed topic or not
     */
	public static boolean isAnInstalledTopic(String topic, String ver) {
		if(ProjectUtils.findTopicInProject(topic, ver) != null) {
			return true;
		}
		return false;
	}

	/**
	 * This method will return an appropriate version for the selected topic and
	 * date
	 * 
	 * @param appName
	 *               the name of the application
	 * @param topicName
	 *            the name of the topic being searched
	 * @param date
	 *            the date-time-frame that is being searched. If a topic has more
	 *            than one time-frame, only the topic which matches the date
	 *            filter is returned
	 * @return version based on the selected topic and date
	 */
	public static String getVersion(String appName, String topicName, Date date) {
		Collection<TimePeriod> timePeriods = getTimePeriodsForCurrentProject(appName);
		for(TimePeriod tp : timePeriods) {
		    if(isCorrectTimePeriodForDate(tp, date)) {
		    	List<Topic> topics = tp.getTopic();
		    	for(Topic topic : topics) {
		    		// Unlike the trimmed lookups, topicName is not trimmed here, so a name with
		    		// surrounding spaces never matches.
		    		if(topic.getName().equalsIgnoreCase(topicName)) {
		    			return tp.getVersion().toString();
		    		}
		    	}
		    }
		}
		return null;
	}
	
	/**
	 * This method will return an appropriate version for the given date
	 * 
	 * @param appName
	 *            the name of the application
	 * @param date
	 *            the date-time-frame that is being searched. If a topic has more
	 *            than one time-frame, only the topic which matches the date
	 *            filter is returned
	 * @return version based on the date
	 */
	public static String getVersion(String appName, Date date) {
		Collection<TimePeriod> timePeriods = getTimePeriodsForCurrentProject(appName);
		for(TimePeriod tp : timePeriods) {
		    if(isCorrectTimePeriodForDate(tp, date)) {
		    	return tp.getVersion().toString();		    	
		    }
		}
		return null;
	}
	
	/**
	 * Gets the all versions in a cumulative fashion from both the core and add on projects, if any
	 * @param appName
	 *            the name of the application for which the versions are retrieved
	 * @return the collection of unique versions
	 */
	public static Collection<String> getAllVersionsForCurrentProject(String appName) {

		TreeSet<String> uniqueTimePeriods = new TreeSet<String>();
		Collection<TimePeriod> timePeriods = getTimePeriodsForCurrentProject(appName);
		for(TimePeriod tp : timePeriods) {
			String version = tp.getVersion().toString();
			// A TreeSet already ignores duplicates. The versions come out in string order, so
			// "10.0" sorts before "9.0".
			if(!uniqueTimePeriods.contains(version)) {
				uniqueTimePeriods.add(version);
			}
		}
		return uniqueTimePeriods;
	}
	
	/**
	 * This method uses the selected date, topic and time-periods if it is 
	 * already pulled from the workspace project and core project
	 * 
	 * @param timePeriods
	 *            the list of time-periods that are being searched. If this
	 *            array is empty then the timePeriods are pulled from the
	 *            respective core and / or add on projects
	 * @param appName
	 *            the name of the application
	 * @param date
	 *            the date as a bounding time frame
	 * @param topicName
	 *            the name of the topic to use in search
	 * @return the version for the given time Frame and topic
	 */
	public static String getVersionForSelectedDateAndTopic(List<TimePeriod> timePeriods, String appName, Date date, String topicName) {
		
		// A null or empty list means the time periods are not known yet, so they are looked up by
		// date from the core and workspace projects.
		if(timePeriods == null  || timePeriods.isEmpty()) {
			timePeriods = getTimePeriodsForSelectedDate(appName, date);
		}
		
		if(timePeriods == null || timePeriods.isEmpty()) {
			return null;
		}
		
		for(TimePeriod tp : timePeriods) {
			List<Topic> topics = tp.getTopic();
			for(Topic topic : topics) {
				if(topic.getName().equalsIgnoreCase(topicName)) {
					return tp.getVersion().toString();
				}
			}
		}
		return null;
		
	}
	
	/**
	 * This method returns a predefined topic name, if any, corresponding to the
	 * name passed in the method arguments
	 * 
	 * @param appName
	 *            the name of the application
	 * @param topicName
	 *            the name of the topic being searched
	 * @param date
	 *            the date for the project
	 * @return name based on the selected topic
	 */
	public static String getPredefinedTopicName(String appName, String topicName, Date date) {
		Collection<TimePeriod> timePeriods = getTimePeriodsForCurrentProject(appName);
		for(TimePeriod tp : timePeriods) {
		    if(isCorrectTimePeriodForDate(tp, date)) {
		    	List<Topic> topics = tp.getTopic();
		    	for(Topic topic : topics) {
		    		if(topic.getName().equalsIgnoreCase(topicName.trim())) {
		    			return topic.getName();
		    		}
		    	}
		    }
		}
		// When nothing matches, the argument is returned unchanged and untrimmed. When a topic
		// matches, its stored spelling is returned instead.
		return topicName;
	}
	
	/**
	 * This method returns the corresponding time period based on date and
	 * topic name
	 * 
	 * @param appName
	 *            the application name
	 * @param topicName
	 *            the topic name
	 * @param date
	 *            the date value
	 * @return the time period for the input date and topic, if it matches
	 */
	public static TimePeriod getTimePeriodForSelectedTopic(String appName, String topicName, Date date) {
		Collection<TimePeriod> timePeriods = getTimePeriodsForCurrentProject(appName);
		for(TimePeriod tp : timePeriods) {
		    if(isCorrectTimePeriodForDate(tp, date)) {
		    	List<Topic> topics = tp.getTopic();
		    	for(Topic topic : topics) {
		    		if(topic.getName().equalsIgnoreCase(topicName)) {
		    			return tp;
		    		}
		    	}
		    }
		}
		return null;
	}
	
	/**
	 * This method id used for mapping topics to time periods more cleanly. It
	 * avoids the extra complication of picking up the right date range when
	 * versions and topic names remain the same over two different time frames.
	 * 
	 * @param appName
	 *            the name of the application for locating core and add on
	 *            projects
	 * @param topicName
	 *            the name of the topic being looked for
	 * @param mdsVersion
	 *            the version of the topic being looked through
	 * @return the corresponding time period for the given version and topic name
	 */
	public static TimePeriod getTimePeriodForSelectedTopic(String appName, String topicName, String mdsVersion) {
		Collection<TimePeriod> timePeriods = getTimePeriodsForCurrentProject(appName);
		for(TimePeriod tp : timePeriods) {
		    if(tp.getVersion().toString().equals(mdsVersion)) {
		    	List<Topic> topics = tp.getTopic();
		    	for(Topic topic : topics) {
		    		if(topic.getName().equalsIgnoreCase(topicName)) {
		    			return tp;
		    		}
		    	}
		    }
		}
		return null;
	}
	
	/**
	 * This method finds the corresponding time period for the selected time
	 * period, date and topic in the given list of time-periods
	 * 
	 * @param appName
	 *            the name of the application
	 * @param topicName
	 *            the name of the topic being searched
	 * @param date
	 *            the date which serves as a reference for comparison
	 * @param timePeriods
	 *            the list of time-periods being checked
	 * @return the time period for the given topic, date and timePeriods
	 */
	public static TimePeriod getTimePeriodForSelectedTopic(String appName, String topicName, Date date, Collection<TimePeriod> timePeriods) {
		for(TimePeriod tp : timePeriods) {
		    if(isCorrectTimePeriodForDate(tp, date)) {
		    	List<Topic> topics = tp.getTopic();
		    	for(Topic topic : topics) {
		    		if(topic.getName().equalsIgnoreCase(topicName)) {
		    			return tp;
		    		}
		    	}
		    }
		}
		return null;
	}
	
	/**
	 * This method is responsible to get the time periods based on the currently
	 * loaded core project
	 * 
	 * @param appName
	 *            the name of the application for which the current project is
	 *            to be loaded
	 * @return the time periods for the current project depending upon chosen
	 *         version and content type
	 */
	public static Collection<TimePeriod> getTimePeriodsForCurrentProject(String appName) {
		Collection<TimePeriod> timePeriods = new ArrayList<TimePeriod>();
		// The core list is copied so that adding workspace-only time periods further down never
		// changes the session project's own time period list.
		timePeriods.addAll(getCurrentProject().getTimePeriod());
		
		Project wkspcProject = getWorkspaceProject(appName);
		if(wkspcProject != null) {
			Collection<TimePeriod> workspaceTimePeriods = wkspcProject.getTimePeriod();
			for(TimePeriod wtp : workspaceTimePeriods) {
				TimePeriod coreHasWkspcTP = null;
				for(TimePeriod coretp : timePeriods) {
					// A workspace time period merges into a core one only when its start date, end
					// date and version are all equal. The version uses BigDecimal.equals, which
					// also compares scale, so 4.0 and 4.00 count as different.
					if(((XMLCalendar)coretp.getStartDate()).getDate().equals(((XMLCalendar)wtp.getStartDate()).getDate()) 
							&& ((XMLCalendar)coretp.getEndDate()).getDate().equals(((XMLCalendar)wtp.getEndDate()).getDate()) 
							&& coretp.getVersion().equals(wtp.getVersion())) {
						coreHasWkspcTP = coretp;
						break;
					}
				}
			
				if(coreHasWkspcTP != null) {
					Collection<String> coreTopicNames = getTopicsNamesForSelTimePer(coreHasWkspcTP);
					Collection<Topic> wkspcTopics = wtp.getTopic();
					// topics already present in the core time period keep the core version
					for(Topic wTopic : wkspcTopics) {
						if(!coreTopicNames.contains(wTopic.getName())) {
							
							// The copy goes into the core project's own TimePeriod object, because
							// only the list was copied above. The added topic therefore stays in
							// the session project after this call. On later calls the name check
							// above finds it and does not add it again.
							// add a deep copy so the add-on topic stays in its own time period
							coreHasWkspcTP.getTopic().add(EcoreUtil.copy(wTopic));
						}
					
					}					
					
				} else {
					// A workspace time period with no core match is added as the same object, not
					// a copy, after all core time periods. First-match searches over this
					// collection therefore prefer core periods.
					timePeriods.add(wtp);
				}
			}
		} else {
			// if there is no workspace project, not much needs to be done here since it is just the core project
			return timePeriods;
		}
		return timePeriods;
		
	}
		
	/**
	 * This method is responsible to get the time periods based on the date only
	 */
	public static List<TimePeriod> getTimePeriodsForSelectedDate(String appName, Date date) {
		List<TimePeriod> matchedTimePeriods = new ArrayList<TimePeriod>();
		Collection<TimePeriod> timePeriods = getTimePeriodsForCurrentProject(appName);
		for(TimePeriod tp : timePeriods) {
		    if(isCorrectTimePeriodForDate(tp, date)) {
		    	matchedTimePeriods.add(tp);
		    }
		}
		return matchedTimePeriods;
	}
	
	/**
	 * This method returns all the time periods with a given version
	 * 
	 * @param appName
	 *            the name of the application
	 * @param version
	 *            the version of the time frame sought
	 * @return the time frame which matches the given version
	 */
	public static List<TimePeriod> getTimePeriodsForVersion(String appName, String version) {
		List<TimePeriod> matchedTimePeriods = new ArrayList<TimePeriod>();
		Collection<TimePeriod> timePeriods = getTimePeriodsForCurrentProject(appName);
		for(TimePeriod tp : timePeriods) {
		    if(tp.getVersion().toString().equals(version)) {
		    	matchedTimePeriods.add(tp);
		    }
		}
		return matchedTimePeriods;
	}
	
	/**
	 * This method is responsible to check for the correct time period and
	 * version
	 * 
	 * @param appName
	 *            the application name
	 * @param measureSet
	 *            the topic being looked up
	 * @param version
	 *            the version of the current measure set topic
	 * @return the time period associated with the selected topic. The details
	 *         of the core and add-Ons are checked here
	 */
	public static TimePeriod getTimePeriodForSelectedTopicVersion(String appName, String measureSet, String version) {
		TimePeriod matchedTimePeriod = null;
		// A non-numeric version throws NumberFormatException. BigDecimal.equals also compares
		// scale, so "2.0" does not match a stored 2.00.
		BigDecimal bd = new BigDecimal(version);
		Collection<TimePeriod> timePeriods = getTimePeriodsForCurrentProject(appName);
		for(TimePeriod tp : timePeriods) {
			if(tp.getVersion().equals(bd)) {
		    	for (Topic projectTopic : tp.getTopic()) { 
		    		if (projectTopic.getName().equalsIgnoreCase(measureSet.trim())) {
		    			// There is no break, so the last matching time period in the merged
		    			// collection wins, not the first.
		    			matchedTimePeriod = tp;
		    		}
		    	}
		    }
		}
		return matchedTimePeriod;
	}
	
	/**
	 * This method returns all the time periods containing a given topic name
	 * 
	 * @param appName
	 *            the name of the application
	 * @param measureSet
	 *            the name of the topic 
	 * @return the time frames which has the given topic name
	 */
	public static List<TimePeriod> getTimePeriodsForSelectedTopicName(String appName, String measureSet) {
		List<TimePeriod> matchedTimePeriods = new ArrayList<TimePeriod>();
		Collection<TimePeriod> timePeriods = getTimePeriodsForCurrentProject(appName);
		for(TimePeriod tp : timePeriods) {
			for (Topic projectTopic : tp.getTopic()) { 
		    		if (projectTopic.getName().equalsIgnoreCase(measureSet.trim())) {
		    			matchedTimePeriods.add(tp);
		    		}
		    }
		}
		return matchedTimePeriods;
	}
	
	/**
	 * This method returns the topic names for the selected date
	 * @param appName
	 *            the name of the application
	 * @param date
	 *            the date in which the topic names are being searched for
	 * @return the topic name for the selected date
	 */
	public static List<String> getTopicNamesForSelectedDate(String appName, Date date) {
		List<String> topicNames = new ArrayList<String>();
		Collection<TimePeriod> timePeriods = getTimePeriodsForSelectedDate(appName, date);
		for(TimePeriod tp : timePeriods) {
			Collection<Topic> topics = tp.getTopic();
			for(Topic t : topics) {
				topicNames.add(t.getName());
			}
		}
		return topicNames;
	}
	
	/**
	 * This method returns the names of all the topics in the given time period
	 * 
	 * @param tp
	 *            the time period which serves as a filter in returning the topic
	 *            names
	 * @return the collection of topic names
	 */
	public static Collection<String> getTopicsNamesForSelTimePer(TimePeriod tp) {
		Set<String> nameSet = new TreeSet<String>();
		List<Topic> topics = tp.getTopic();
		for(Topic topic : topics) {
			nameSet.add(topic.getName());
		}
		return nameSet;
	}

	/**
	 * Gets the all the topics names in the project considering both core and
	 * add-ons
	 * 
	 * @param appName
	 *            the application name to consider for retrieving the core and
	 *            add on project list
	 * @return the unique topic names across the core and add ons projects
	 */
	public static String[] getTopicsNames(String appName) {
		Set<String> nameSet = new TreeSet<String>();
		Collection<TimePeriod> timePeriods = getTimePeriodsForCurrentProject(appName);
		for(TimePeriod tp : timePeriods) {
			List<Topic> topics = tp.getTopic();
			for(Topic topic : topics) {
				nameSet.add(topic.getName());
			}
		}
		return nameSet.toArray(new String[nameSet.size()]);
	}
	
	/**
	 * Get the list of all topic names in the core project alone
	 * 
	 * @param appName
	 *            the application name
	 * @return the sorted unique topic names of the core project
	 */
	public static String[] getCoreTopicNames(String appName) {
		Set<String> nameSet = new TreeSet<String>();
		Collection<TimePeriod> timePeriods = new ArrayList<TimePeriod>();
		timePeriods.addAll(getCurrentProject().getTimePeriod());
		for(TimePeriod tp : timePeriods) {
			List<Topic> topics = tp.getTopic();
			for(Topic topic : topics) {
				nameSet.add(topic.getName());
			}
		}
		return nameSet.toArray(new String[nameSet.size()]);
	}

	/**
	 * Returns the list of available projects.
	 * 
	 * @return <code>Set</code> of registered projects.
	 */
	public static Set<String> getAvailableProjects() {
		// This returns the live key view of the cache. It shows projects loaded later, and
		// removing a key removes that project from the cache.
		return projects.keySet();
	}

	/**
	 * The method will perform EMF Resource load operation and return the
	 * <code>Project</code> type object. It is assumed that the configuration
	 * element contains Project resource path and hence will be loaded.
	 * 
	 * @param element
	 *            - Configuration element for Project parsed from plugin.xml.
	 * @return <code>Project</code> instance for the resource.
	 * @throws Exception
	 *             on failure to load project resource
	 */
	public static Project loadResource(IConfigurationElement element) throws Exception {

		String namespace = element.getDeclaringExtension()
				.getNamespaceIdentifier();
		// For example, namespace "a.b" and path "models/core.project" give
		// "platform:/plugin/a.b/models/core.project".
		StringBuilder location = new StringBuilder("platform:/plugin/");
		location.append(namespace).append("/");
		location.append(element.getAttribute("path"));

		ResourceSet resourceSet = getResourceSet();
		Resource resource = resourceSet.getResource(URI.createURI(location
				.toString()), true);
		return (Project) getEObject(resource.getAllContents(), Project.class);
	}

	/**
	 * Returns the reference of <code>ResourceSet</code> instance.
	 * 
	 * @return <code>ResourceSet</code>
	 */
	private static ResourceSet getResourceSet() {
		// The ResourceSet is created lazily and shared by loadResource and getWorkspaceProject. It
		// is created again after clearWorkspaceProjectsCache.
		if (resourceSet == null) {
			resourceSet = new ResourceSetImpl();
		}
		return resourceSet;
	}

	/**
	 * The method to get appropriate <code>EObject</code> for the contents of
	 * the resource.
	 * 
	 * @param iterator
	 *            for content of the resource.
	 * @param clazz
	 *            the target class to return.
	 * @return <code>EObject</code> representing the Resource contents.
	 */
	private static EObject getEObject(Iterator iterator, Class clazz) {
		while (iterator.hasNext()) {
			EObject eobj = (EObject) iterator.next();
			// Matching is by the name of the first interface of the runtime class, not by
			// instanceof. A subtype or a class whose first interface is another type is therefore
			// not found.
			String name = eobj.getClass().getInterfaces()[0].getName();
			if (name.equals(clazz.getName())) {
				return eobj;
			}
		}
		return null;
	}
	
	/**
	 * This method checks for the parameters passed in and whether they
	 * constitute the correct time period.
	 * 
	 * @param timePeriod
	 *            the time period being checked
	 * @param date
	 *            the selected date against which the time-period is being
	 *            checked
	 * @return <code>true</code> if the time period is correct based on the
	 *         selection criteria else return <code>false</code>
	 */
	public static boolean isCorrectTimePeriodForDate(TimePeriod timePeriod,
			Date date) {
		Date dateOnly = DateUtils.getDate(date, false);
		Date selStartDate = ((XMLCalendar) timePeriod.getStartDate()).getDate();
		Date selEndDate = ((XMLCalendar) timePeriod.getEndDate()).getDate();
		// The range is inclusive at both ends, so a date equal to the start date or the end date
		// matches.
		if ((selStartDate.equals(dateOnly) || selStartDate.before(dateOnly))
				&& (selEndDate.equals(dateOnly) || selEndDate.after(dateOnly))) {
			return true;
		}
		return false;
	}
	
	/**
	 * The method which returns current <code>Session</code> project.
	 * 
	 * @return should not be <code>null</code>
	 */
	public static Project getCurrentProject() {
		ISession session = SessionManager.newInstance().getCurrentSession();
		// Callers such as findTimeFrameForVersion dereference the result directly, so the current
		// session must already hold a project under CURRENT_PROJECT_KEY.
		return (Project) session.getAttribute(QmsConstants.CURRENT_PROJECT_KEY);
	}
	
	public static void saveProject() {	
		saveProject(getProject());
	}
	
	public static void saveProject(Project project) {
		Resource projectResource = null;
		// This is a fresh ResourceSet, separate from the cached one, so saving does not replace
		// resources that are already loaded there.
		ResourceSet resourceset = new ResourceSetImpl();	
		String projectPath = getWorkspacePath(); 
		
		File projectfile = new File(new StringBuilder(projectPath).append(File.separator).append(project.getName()).append(File.separator)
				.append(project.getName()).append(".project").toString());

		if (projectfile.exists()) {
			projectResource = resourceset.getResource(URI.createFileURI(projectfile.toString()), true);
			// The resource's existing contents are replaced, so after saving the file holds only
			// this project.
			projectResource.getContents().clear();
			projectResource.getContents().add(0, project);
		} else {
			projectResource = resourceset.createResource(URI
					.createFileURI(projectfile.toString()));
			projectResource.getContents().add(project);
		}
		
		try {
			projectResource.save(null);
		} catch (IOException ioe) {
			ExceptionHandler.handleException(ioe, true);
		}
	}
	
	public static Project getProject() {
		return getCurrentProject();
	}
	
	public static Project getProjectFromFile(String projectName) {
			
		ResourceSet resourceset = new ResourceSetImpl();	
		boolean needsSave = false;
		Resource projectResource = null;
		String projectPath = getWorkspacePath(); 
		File projectfile = new File(new StringBuilder(projectPath).append(File.separator).append(projectName).append(File.separator)
				.append(projectName).append(".project").toString());
		if (projectfile.exists()) {
			projectResource = resourceset.getResource(URI.createFileURI(projectfile.toString()), true);
		} else
			projectResource = resourceset.createResource(URI
					.createFileURI(projectfile.toString()));
		
		EList<EObject> roots = projectResource.getContents();
		DocumentRoot root = null;
		// An empty resource, including a new file, gets a DocumentRoot and is saved, so the file
		// exists after this call.
		if (roots.isEmpty()) {
			needsSave = true;			
			root = ProjectFactory.eINSTANCE.createDocumentRoot();
			roots.add(root);
		} else {
			// The first root of an existing file must be a DocumentRoot, otherwise the cast throws
			// ClassCastException.
			root = (DocumentRoot)roots.get(0);			
		}		
		
		Project project = root.getProject();
		// A root without a project gets a new empty one named projectName, which is saved in the
		// same write.
		if (project == null) {
			needsSave = true;
			project = ProjectFactory.eINSTANCE.createProject();
			root.setProject(project);
			project.setName(projectName);
		}
		
		if (needsSave) {
			try {
				projectResource.save(null);
			} catch (IOException ioe) {
				ExceptionHandler.handleException(ioe, true);
			}
		}
		
		return project;		
	}

	public static List<String> getAvailableModules(Project p) {
		List<Model> models = p.getModel();		
		List<String> modelNames = new ArrayList<String>();
		
		for (Model model : models) {
			modelNames.add(model.getName());
		}
		
		return modelNames;
	}
}
