package org.brinorel.qms.lookup.util;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.brinorel.qms.project.LookupCode;
import org.brinorel.qms.project.LookupTable;
import org.brinorel.qms.project.Project;
import org.brinorel.qms.project.TimePeriod;
import org.brinorel.qms.project.Topic;
import org.brinorel.qms.util.LogUtils;
import org.brinorel.qms.util.ProjectUtils;
import org.brinorel.qms.util.SessionUtils;
import org.osgi.framework.Bundle;

/**
 * Class responsible for locating lookup tables or code resrouces 
 * between the plugin and the workspace
 * 
 *
 */
public class LookupLocationFinder {
	
	/**
	 * Finds provides the current linketed table file location for 
	 * a given Table Perspective.  It searches for the table reference
	 * first within the Workspace Project file and secondly in the plugin
	 * file.
	 * 
	 * @param perspId- Table Perspective Id
	 * @param topic- Topic of the assessment
	 * @param ver- Version of the assessment
	 * @param type- Type of the table
	 * 
	 * @return
	 */
	public static String findTablesLocation(String perspId, String topic, String ver, String type) throws Exception{
		// The workspace copy of the current project is searched first, then the plugin project.
		// Any exception, including having no current project, yields null.
		try {
			Project pluginProject = ProjectUtils.getCurrentProject(); 
			Project wkspceProject = ProjectUtils.getWorkspaceProject(pluginProject.getName());
			
			String loc = null;
			if (wkspceProject != null)
				loc = findTableLocationInProject(wkspceProject, topic, ver, type);
			
			if (loc != null) return loc;
			
			//Otherwise
			loc = findTableLocationInProject(pluginProject, topic, ver, type);
			
			return loc;
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Get the project list based on the their search priority defined by qms.core management
	 * 
	 * @param perspId- Tale perspective id
	 * @param topic- Topic of the assessment
	 * @param ver- Version of the assessment
	 * 
	 * @return
	 */
	public static List<Project> getProjectsBySearchOrder(String perspId, String topic, String ver) throws Exception {
		// The workspace project comes first, and only when it holds this topic and version. The
		// plugin project is appended last when present.
		List<Project> searchOrder = new ArrayList<Project>();
		Project pluginProject = ProjectUtils.getProject(perspId);
		
		Project wkspceProject = ProjectUtils.getWorkspaceProject(pluginProject.getName());
		if (wkspceProject != null) {
			//Determine if this topic exists at least once within list of projects
			if (topicExistsInProject(wkspceProject, topic, ver)) 
				searchOrder.add(wkspceProject);
		}
		
		if (pluginProject != null)
			searchOrder.add(pluginProject);
		
		return searchOrder;
	}
	
	
	/**
	 * Finds the resources for the given codes type, defined by the user
	 * 
	 * @param codeType- Code type
	 * @return
	 */
	public static String findCodesLocation(String codeType, String perspId) throws Exception {
		// Same order as for tables: workspace project, then plugin project. Failures yield null.
		try {
			Project pluginProject = ProjectUtils.getCurrentProject();
			Project wkspceProject = ProjectUtils.getWorkspaceProject(pluginProject.getName());
			
			String loc = null;
			if (wkspceProject != null) 
				loc = getCodeLocationFromProject(codeType, wkspceProject);
			
			//Search within plugin project location,  if nothing found in workspace
			if (loc == null)
				loc = getCodeLocationFromProject(codeType, pluginProject);
			
			return loc;
		} catch (Exception e) {
			return null;
		} 
	}
	
	/**
	 * The first entry whose type matches case-insensitively and whose file is found wins. A
	 * workspace hit returns an absolute path: workspace path /ws/, project P and location
	 * codes/dx.csv give /ws/P/codes/dx.csv. A plugin hit returns the location unchanged.
	 */
	private static String getCodeLocationFromProject(String codeType, Project p) {
		if (p.getLookupCode() != null) {
			for (LookupCode code : p.getLookupCode()) {
				if (code.getType().equalsIgnoreCase(codeType)) {
					
					String loc = code.getLocation();
					
					if (existsInWkspceResource(loc, p.getName())) {
						System.out.println("Using Lookup codes from Location: " + loc)	;
						LogUtils.log("Using Lookup codes from Location: " + loc, "org.brinorel.qms.lookup.resource.loader");
						return ProjectUtils.getWorkspacePath() + new StringBuilder(p.getName()).append(File.separator).append(loc).toString(); 
					}
					
					//TODO: Parameterize some of these hardcoded values
					if (existsInPluginResource(loc)) {
						System.out.println("Using Lookup codes from Location: " + loc)	;	
						LogUtils.log("Using Lookup codes from Location: " + loc, "org.brinorel.qms.lookup.resource.loader");
						return loc;
					}
				}
			}
			
			return null;
		} else return null;
	}
	
	/**
	 * Looks for a resouce within the workspace folder of the
	 * given application
	 * 
	 * @param tablesLoc
	 * @param appName
	 * @return
	 */
	private static boolean existsInWkspceResource(String tablesLoc, String appName) {
		// getWorkspacePath is concatenated without a separator, so it must end with one.
		String resource = ProjectUtils.getWorkspacePath() + new StringBuilder(appName).append(File.separator).append(tablesLoc).toString(); 
		return new File(resource).exists();
	}
	
	/**
	 * Looks for a resouce within the plugin bundle resources 
	 * while in the current session
	 * 
	 * @param tablesLoc
	 * @return
	 */
	private static boolean existsInPluginResource(String tablesLoc) {
		try {
			String plugin = SessionUtils.getProjectProviderPlugin();
			Bundle bundle = Platform.getBundle(plugin);
			// Resolved inside the provider bundle under the project folder name. A missing bundle
			// or any other error counts as not found.
			URL url = bundle.getResource(new StringBuilder(SessionUtils.getProjectFolderName()).append("/")
											.append(tablesLoc).toString());
			if (url != null) 
				return true;
			else 
				return false;
		} catch (Exception e) {
			return false;
		}
	}
	
	
	/**
	 * Confirms a topic assessment (topic and version) exists within 
	 * a project table
	 * 
	 * @param topic- Topic
	 * @param ver- Version
	 * 
	 * @return True/False
	 */
	private static boolean topicExistsInProject(Project p, String topic, String ver) {
		Topic t = ProjectUtils.findTopicInProject(p, topic, ver);
		if (t != null) return true;
		else return false;
	}
	
	/**
	 * Finds the Table location for both plugin and workspace 
	 * locations
	 * 
	 * @param p
	 * @param topic
	 * @param ver
	 * @param type
	 * @return
	 */
	private static String findTableLocationInProject(Project p, String topic, String ver, String type) {
		// Tables of the topic's time period are checked before project-level tables. At both levels
		// a workspace file wins over a plugin resource.
		Topic t = ProjectUtils.findTopicInProject(p, topic, ver);
		if (t != null) {
			// The topic must be contained in a TimePeriod, or the cast fails and callers receive
			// null.
			TimePeriod tp = (TimePeriod)t.eContainer();
			if (tp.getLookupTable() != null) {
				for (LookupTable lt : tp.getLookupTable()) {
					if (lt.getType().equalsIgnoreCase(type)) {
						
						String loc = lt.getLocation();
						
						if (existsInWkspceResource(loc, p.getName())) {
							return ProjectUtils.getWorkspacePath() + new StringBuilder(p.getName()).append(File.separator).append(loc).toString(); 
						}
						
						//TODO: Parameterize some of these hardcoded values
						if (existsInPluginResource(loc)) {
							return loc;
						}
					}
				}
			}
		}
		
		if (p.getLookupTable() != null) {
			for (LookupTable lt : p.getLookupTable()) {
				if (lt.getType().equalsIgnoreCase(type)) {
					String loc = lt.getLocation();
					if (existsInWkspceResource(loc, p.getName())) {
						return ProjectUtils.getWorkspacePath() + new StringBuilder(p.getName()).append(File.separator).append(loc).toString(); 
					}
					
					if (existsInPluginResource(loc)) {
						return loc;
					} 
				}
			}
			
			return null;
		} else return null;
	}
}
