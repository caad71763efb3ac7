package org.brinorel.qms.lookup.util;

import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.core.runtime.IConfigurationElement;
import org.brinorel.qms.lookup.execeptions.QMSLookupException;
import org.brinorel.qms.lookup.helpers.LookupCache;
import org.brinorel.qms.project.LookupCode;
import org.brinorel.qms.project.LookupTable;
import org.brinorel.qms.project.LookupType;
import org.brinorel.qms.project.Project;
import org.brinorel.qms.rcp.util.ExtensionPointUtils;
import org.brinorel.qms.util.LogUtils;
import org.brinorel.qms.util.PerspectiveUtils;
import org.brinorel.qms.util.ProjectUtils;
import org.brinorel.qms.util.SessionUtils;

public class LookupUtils {

	private static final String LOOKUP_COMPONENTS_EXTENSION_POINT = "org.brinorel.qms.lookup.engine.components";

	public static Collection<String> getAllLookupCodeTypes() throws QMSLookupException{
		Project p = null;
		// A TreeSet merges both projects' types sorted and without duplicates; a type defined in
		// both appears once.
		Set<String> types = new TreeSet<String>();
		try {
			// get all the types from the plugin project
			p = ProjectUtils.getCurrentProject();
			types.addAll(getCodeTypesFromProject(p));
			// get all the types from the runtime workspace project
			p = ProjectUtils.getWorkspaceProject(p.getName());
			// With no workspace copy of the project, only the plugin project's types are returned.
			if (p != null)
				types.addAll(getCodeTypesFromProject(p));
		} catch (Exception e) {
			// Any runtime failure, such as a null project, reaches callers only as
			// QMSLookupException.
			throw new QMSLookupException(e);
		}
		return types;
	}

	public static Collection<String> getAllLookupTableTypes() throws QMSLookupException{
		PerspectiveUtils.getCurrentPerspectiveId();
		Project p = null;
		Set<String> types = new TreeSet<String>();
		try {
			// get all the types from the current plugin project
			p = ProjectUtils.getCurrentProject();
			types.addAll(getTableTypesFromProject(p));
			// get all the types from the runtime workspace project
			p = ProjectUtils.getWorkspaceProject(p.getName());
			if (p != null)
				types.addAll(getTableTypesFromProject(p));
		} catch (Exception e) {
			throw new QMSLookupException(e);
		}
		return types;
	}

	public static String getCodeDescription(String typeOrAlias) throws QMSLookupException{
		String desc = null;
		try {
			// get the description from the runtime project if it exists,
			// otherwise fall back to the plugin project
			Project pluginProj = ProjectUtils.getCurrentProject();
			Project wkspceProj = ProjectUtils.getWorkspaceProject(pluginProj.getName());
			if (wkspceProj != null)
				desc = getDescription(typeOrAlias, wkspceProj.getLookupCode());
			// The plugin project is a fallback, used only when the workspace project is missing or
			// holds no match.
			if (desc == null)
				desc = getDescription(typeOrAlias, pluginProj.getLookupCode());
		} catch (Exception e) {
			throw new QMSLookupException(e);
		}
		return desc;
	}

	public static String getTableDescription(String typeOrAlias) throws QMSLookupException{
		String desc = null;
		try {
			// get the description from the runtime project if it exists,
			// otherwise fall back to the plugin project
			Project pluginProj = ProjectUtils.getCurrentProject();
			Project wkspceProj = ProjectUtils.getWorkspaceProject(pluginProj.getName());
			if (wkspceProj != null)
				desc = getDescription(typeOrAlias, wkspceProj.getLookupTable());
			if (desc == null)
				desc = getDescription(typeOrAlias, pluginProj.getLookupTable());
		} catch (Exception e) {
			throw new QMSLookupException(e);
		}
		return desc;
	}

	public static String getCodeType(String desc) throws QMSLookupException{
		String type = null;
		try {
			// get the type from the runtime project if it exists,
			// otherwise fall back to the plugin project
			String perspId = PerspectiveUtils.getCurrentPerspectiveId();
			// Resolves the plugin project from the current perspective id rather than through
			// getCurrentProject.
			Project pluginProj = ProjectUtils.getProject(perspId);
			Project wkspceProj = ProjectUtils.getWorkspaceProject(pluginProj.getName());
			if (wkspceProj != null)
				type = getType(desc, wkspceProj.getLookupCode());
			if (type == null)
				type = getType(desc, pluginProj.getLookupCode());
		} catch (Exception e) {
			throw new QMSLookupException(e);
		}
		return type;
	}

	public static String getTableType(String desc) throws QMSLookupException{
		String type = null;
		try {
			// get the type from the runtime project if it exists,
			// otherwise fall back to the plugin project
			String perspId = PerspectiveUtils.getCurrentPerspectiveId();
			Project pluginProj = ProjectUtils.getProject(perspId);
			Project wkspceProj = ProjectUtils.getWorkspaceProject(pluginProj.getName());
			if (wkspceProj != null)
				type = getType(desc, wkspceProj.getLookupTable());
			if (type == null)
				type = getType(desc, pluginProj.getLookupTable());
		} catch (Exception e) {
			throw new QMSLookupException(e);
		}
		return type;
	}

	private static Collection<String> getCodeTypesFromProject(Project p){
		Set<String> temp = new TreeSet<String>();
		for (LookupCode code : p.getLookupCode())
			temp.add(code.getType());
		return temp;
	}

	private static Collection<String> getTableTypesFromProject(Project p){
		Set<String> temp = new TreeSet<String>();
		for (LookupTable table : p.getLookupTable())
			temp.add(table.getType());
		return temp;
	}

	/**
	 * Returns the first match in list order, so an earlier entry hides later duplicates. A null
	 * typeOrAlias never matches.
	 */
	private static String getDescription(String typeOrAlias, List<? extends LookupType> lt){
		// given a particular type or type's alias, return the LookupType's
		// description
		for (LookupType c : lt)
			if (c.getType().equalsIgnoreCase(typeOrAlias)
				|| (c.getAlias() != null && c.getAlias().equalsIgnoreCase(typeOrAlias)))
				return c.getDescription().trim(); // match!
		// No match
		return null;
	}

	private static String getType(String desc, List<? extends LookupType> lookups){
		// given a particular description return the type
		for (LookupType lt : lookups){
			// The match is exact and case-sensitive against the stored, untrimmed description,
			// while getDescription hands descriptions back trimmed.
			if (lt.getDescription().equals(desc))
				return lt.getType().trim();
		}
		return null;
	}

	public static String getUniqueType(String typeOrAlias) {
		try {
			// Get the type from the runtime project if it exists,
			// otherwise fall back to the plugin project
			Project pluginProj = ProjectUtils.getCurrentProject();
			Project wkspceProj = ProjectUtils.getWorkspaceProject(pluginProj.getName());
			// attempt to get a unique type from the runtime project first
			String type = null;
			if (wkspceProj != null)
				type = getTypeFromProject(wkspceProj, typeOrAlias);
			// The plugin project is consulted only when the workspace project is absent or has no
			// match.
			if (type != null)
				return type;
			return getTypeFromProject(pluginProj, typeOrAlias);
		} catch (Exception e) {
			// Every failure, including a missing current project, collapses into null, so callers
			// cannot tell it apart from "no match".
			return null;
		}
	}

	private static String getTypeFromProject(Project p, String typeOrAlias){
		// returns the first match only (no duplicates expected)
		LogUtils.log("getTypeFromProject: " + p.getName() + "_" + p.getDescription() + " typeOrAlias: " + typeOrAlias, "KH");
		for (LookupCode c : p.getLookupCode()){
			// Matching ignores case and accepts the alias too. The stored type is compared
			// untrimmed but returned trimmed.
			if (c.getType().equalsIgnoreCase(typeOrAlias)
				|| (c.getAlias() != null && c.getAlias().equalsIgnoreCase(typeOrAlias)))
				return c.getType().trim(); // match!
		}
		// no match
		return null;
	}

	/**
	 * This method will create a new instance of the lookup cache provided.
	 * @return a new instance of the cache type set in the active product, or null if none is contributed
	 * @throws QMSLookupException if a cache cannot be created
	 */
	public static LookupCache getContributedLookupCacheFromProduct(String perspId) throws QMSLookupException {
		try {
			IConfigurationElement[] ices =
				ExtensionPointUtils.getConfigurationElementsById(LOOKUP_COMPONENTS_EXTENSION_POINT);
			for (IConfigurationElement element : ices){
				LogUtils.log("element.getAttribute(\"perspectiveId\"): " + element.getAttribute("perspectiveId"), "KH");
				LogUtils.log("ProjectUtils.getCurrentProject().getName(): " + ProjectUtils.getCurrentProject().getName(), "KH");
				// The first element whose perspectiveId equals the current project's name, or the
				// fixed module designer perspective id, wins, in the order the registry returns
				// them. An element with no perspectiveId attribute ends the search with a
				// QMSLookupException.
				if (element.getAttribute("perspectiveId").equals(ProjectUtils.getCurrentProject().getName())
						|| element.getAttribute("perspectiveId").equals("org.brinorel.cart.moduledesigner.perspective")){
					// create an instance of the cache contributed by the current perspective
					LookupCache appCache = (LookupCache) element.createExecutableExtension("cacheProvider");
					LogUtils.log("Using Cache instance" + appCache.getClass().getName() +
										" from perspective " + element.getAttribute("perspectiveId"),
										"org.brinorel.qms.lookup.engine");
					return appCache;
				}
			}
		} catch (Exception e) {
			throw new QMSLookupException(e);
		}
		// Reached only when no contributed element matches.
		return null;
	}

	public static String getProjectProviderPlugin() {
		return SessionUtils.getProjectProviderPlugin();
	}

	public static String getProjectFolderName() {
		return SessionUtils.getProjectFolderName();
	}

	public static String getProjectArtifactsURL() {
		return SessionUtils.getProjectArtifactsURL();
	}

}
