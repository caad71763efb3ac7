/*
 * Reads, creates and rewrites the EMF documents behind a workspace project: a topic with its
 * optional skip, edit and measures, or a data model with its optional edit and skip. Load and
 * create paths are the workspace prefix, then the project name from setProject, then a location
 * from the project descriptor, so setProject must come first or "null" lands in the path. Each
 * load returns a new QMSProjectResources and keeps nothing, and an absent file leaves its slot
 * null. Create methods only write files that are missing, and save methods only rewrite files that
 * exist.
 */
package org.brinorel.qms.resource.manager;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.brinorel.qms.datamodel.DatamodelFactory;
import org.brinorel.qms.datamodel.util.DatamodelResourceFactoryImpl;
import org.brinorel.qms.edit.EditFactory;
import org.brinorel.qms.edit.util.EditResourceFactoryImpl;
import org.brinorel.qms.exception.ExceptionHandler;
import org.brinorel.qms.exception.QMSRuntimeException;
import org.brinorel.qms.measure.DocumentRoot;
import org.brinorel.qms.measure.MeasureFactory;
import org.brinorel.qms.measure.Measures;
import org.brinorel.qms.measure.util.MeasureResourceFactoryImpl;
import org.brinorel.qms.project.Edit;
import org.brinorel.qms.project.Measure;
import org.brinorel.qms.project.Model;
import org.brinorel.qms.project.Project;
import org.brinorel.qms.project.Skip;
import org.brinorel.qms.project.TimePeriod;
import org.brinorel.qms.project.Topic;
import org.brinorel.qms.skip.SkipFactory;
import org.brinorel.qms.skip.util.SkipResourceFactoryImpl;
import org.brinorel.qms.topic.TopicFactory;
import org.brinorel.qms.topic.util.TopicResourceFactoryImpl;
import org.brinorel.qms.util.LogUtils;
import org.brinorel.qms.util.ProjectUtils;

/**
 * Loads, creates and saves the topic, edit, skip, measure and data model
 * resources of a project stored in the workspace.
 */
public class WorkspaceResourceManager implements IResourceManager {
	
	/**
	 * Null until setProject is called. It is used both to look up the project descriptor and to
	 * build every load and create path.
	 */
	private String applicationName = null;
	/**
	 * Read once, when the manager is constructed, while the save methods fetch the path again on
	 * each call. No separator is added after it, so it has to end with one itself.
	 */
	private final String WORKSPACE_RESOURCE_PREFIX = ProjectUtils.getWorkspacePath();
	
	/**
	 * Finds the descriptor's topic entry for this name and date range, then parses its topic
	 * document and whichever of skip, edit and measures it references. A missing entry throws at
	 * once. An absent file only leaves that slot null, so the returned bundle can even have a null
	 * topic.
	 */
	public QMSProjectResources loadTopicResources(String topicName, Date startDate, Date endDate) throws Exception{

		QMSProjectResources pr = new QMSProjectResources();

		Topic workspaceProjectTopic = ProjectUtils.findTopicInWorkspaceProject(applicationName,topicName, startDate, endDate);
		if (workspaceProjectTopic==null) {
			// only log errors if the topic is not a core topic
			if (!Arrays.asList(ProjectUtils.getCoreTopicNames(applicationName)).contains(topicName)) {
				LogUtils.log("Failed to load requested Topic from Project.  Appname: "+applicationName + " Topic: "+topicName +" start date: " + startDate + " end date: "+ endDate, "org.brinorel.qms.topic.engine");
			}
			throw new Exception("Failed to load requested Topic from Project");
		} 
		
		try {
			pr.setTopic(loadTopic(workspaceProjectTopic));
			
			// if we have a skip then load it also
			if (workspaceProjectTopic.getSkip()!=null) {
				pr.setSkip(loadSkip(workspaceProjectTopic.getSkip()));
			}
			// if we have an edit then load it also
			if (workspaceProjectTopic.getEdit()!=null) {
				pr.setEdit(loadEdit(workspaceProjectTopic.getEdit()));
			}
			// if we have a measure then load it also
			if (workspaceProjectTopic.getMeasure()!=null) {
				pr.setMeasure(loadMeasure(workspaceProjectTopic.getMeasure()));
			}
						
		} catch (Exception e) {
			// load() rethrows parse IOExceptions unchecked, so what arrives here is a runtime
			// failure, such as a file that does not parse or a wrong root type.
			throw new Exception(e.fillInStackTrace());
		}
		return pr;
	}
		
	/**
	 * Compares every descriptor model name to modelName, ignoring case, and loads the matching
	 * document with its edit and skip. No match, or a null modelName, yields a bundle with every
	 * slot null instead of an exception. If several entries match, the last one's model wins,
	 * while edit or skip is replaced only by a later match that has one.
	 */
	public QMSProjectResources loadModelResources(String modelName) throws Exception{
		QMSProjectResources pr = new QMSProjectResources();

		Project workspaceProject = ProjectUtils.getWorkspaceProject(applicationName);
		if (workspaceProject==null) {
			LogUtils.log("Failed to load Project.  Appname: "+applicationName , "");
			throw new Exception("Failed to load Project");
		} 
		
		for (Model projectModel : workspaceProject.getModel()) {
			if (projectModel.getName().equalsIgnoreCase(modelName)) {
				pr.setModel(loadModel(projectModel));
				if (projectModel.getEdit()!=null) {
					pr.setEdit(loadEdit(projectModel.getEdit()));
				}
				if (projectModel.getSkip()!=null) {
					pr.setSkip(loadSkip(projectModel.getSkip()));
				}				
			}
		}
		return pr;
	}
	
	/**
	 * Each private loader follows this shape: resolve the location, return null if the file is
	 * absent, otherwise parse it with the type's own factory and return the child of the first
	 * root. An empty resource or a root of another type escapes as IndexOutOfBoundsException or
	 * ClassCastException.
	 */
	private Measures loadMeasure(Measure projectMeasure) {
		Measures returnVal = null;
		Resource resource = null;
		
		File file = getLocationRelativeToWorkspace(projectMeasure.getLocation());
		// if we find the document then parse it
		if (file.exists()) {
			URI uri = URI.createFileURI(file.toString());
			resource = load(new MeasureResourceFactoryImpl().createResource(uri));
			returnVal = ((DocumentRoot)resource.getContents().get(0)).getTopic();
		}
		return returnVal;
	}

	private org.brinorel.qms.skip.Topic loadSkip(Skip projectSkip) {
		org.brinorel.qms.skip.Topic returnVal = null;
		Resource resource = null;
		
		File file = getLocationRelativeToWorkspace(projectSkip.getLocation());
		// if we find the document then parse it
		if (file.exists()) {
			URI uri = URI.createFileURI(file.toString());
			resource = load(new SkipResourceFactoryImpl().createResource(uri));
			returnVal = ((org.brinorel.qms.skip.DocumentRoot)resource.getContents().get(0)).getTopic();
		}
		return returnVal;
	}

	private org.brinorel.qms.edit.Topic loadEdit(Edit projectEdit) {
		org.brinorel.qms.edit.Topic returnVal = null;
		Resource resource = null;
		
		File file = getLocationRelativeToWorkspace(projectEdit.getLocation());
		// if we find the document then parse it
		if (file.exists()) {
			URI uri = URI.createFileURI(file.toString());
			resource = load(new EditResourceFactoryImpl().createResource(uri));
			returnVal = ((org.brinorel.qms.edit.DocumentRoot)resource.getContents().get(0)).getTopic();
		}
		return returnVal;
	}

	private org.brinorel.qms.topic.Topic loadTopic(Topic projectTopic) {
		org.brinorel.qms.topic.Topic returnVal = null;
		Resource resource = null;
		
		File file = getLocationRelativeToWorkspace(projectTopic.getLocation());
		// if we find the document then parse it
		if (file.exists()) {
			URI uri = URI.createFileURI(file.toString());
			resource = load(new TopicResourceFactoryImpl().createResource(uri));
			returnVal = ((org.brinorel.qms.topic.DocumentRoot)resource.getContents().get(0)).getTopic();
		}
		return returnVal;
		
	}

	/**
	 * Public, unlike the other loaders. It builds the same path inline instead of calling
	 * getLocationRelativeToWorkspace.
	 */
	public org.brinorel.qms.datamodel.Model loadModel(Model projectModel) {
		org.brinorel.qms.datamodel.Model returnVal = null;
		Resource resource = null;
		
		File file = new File(WORKSPACE_RESOURCE_PREFIX+applicationName + File.separator + projectModel.getLocation());
		// if we find the document then parse it
		if (file.exists()) {
			URI uri = URI.createFileURI(file.toString());
			resource = load(new DatamodelResourceFactoryImpl().createResource(uri));
			returnVal = ((org.brinorel.qms.datamodel.DocumentRoot)resource.getContents().get(0)).getModel();
		}
		return returnVal;
	}
		
	/**
	 * An IOException is rethrown unchecked.
	 */
	private Resource load(Resource resource) {
		
		try {
			// Each resource comes straight from its factory with no ResourceSet, so every call
			// parses a fresh copy from disk.
			resource.load(Collections.EMPTY_MAP);
		} catch (IOException e) {
			throw new QMSRuntimeException(e);
		}
		return resource;
	}

	/**
	 * Collects new topic, edit, measure and skip resources in one ResourceSet, then saves each. A
	 * helper adds a resource only when the descriptor references it and its file is missing, so
	 * existing files are never overwritten and a rerun adds only what is absent. A save failure
	 * goes to ExceptionHandler, and the loop stops there.
	 */
	public void createTopicResources(Topic projectTopic) {
		ResourceSet rs = new ResourceSetImpl();
		
		createTopicResource(rs,projectTopic);
		createEditResource(rs,projectTopic);
		createMeasureResource(rs,projectTopic);
		createSkipResource(rs,projectTopic);		
		try {
			List<Resource> resources = rs.getResources();
			for (Resource r : resources) {
				r.save(null);
			}
			
		} catch (Exception e) {
			ExceptionHandler.handleException(e, true);
		}
		
	
	}
	
	/**
	 * createModelResource runs inside the try because it throws IOException. It writes the model
	 * document itself, so the loop below saves only the edit and skip resources.
	 */
	public void createModelResources(Model projectModel) {
		
		try {
			ResourceSet rs = new ResourceSetImpl();

			createModelResource(rs,projectModel);
			createEditResource(rs,projectModel);
			createSkipResource(rs,projectModel);		
	
			List<Resource> resources = rs.getResources();
			for (Resource r : resources) {
				r.save(null);
			}
			
		} catch (Exception e) {
			ExceptionHandler.handleException(e, true);
		}
		
	
	}	

	/**
	 * The new topic takes the entry's name and the version of its container, which must be a
	 * TimePeriod or the cast throws. It is saved later by the caller.
	 */
	private void createTopicResource(ResourceSet rs, Topic projectTopic) {
		
		File file = getLocationRelativeToWorkspace(projectTopic.getLocation());
		if (!file.exists()) {
			URI uri = URI.createFileURI(file.toString());
			Resource resource = rs.createResource(uri);
			org.brinorel.qms.topic.DocumentRoot root = TopicFactory.eINSTANCE.createDocumentRoot();
			resource.getContents().add(root);
			org.brinorel.qms.topic.Topic t = TopicFactory.eINSTANCE.createTopic();
			root.setTopic(t);
			t.setName(projectTopic.getName());
			t.setVersion(((TimePeriod)projectTopic.eContainer()).getVersion().toString());
		} 
	
		
	}

	/**
	 * Unlike the other create helpers, this resource comes directly from
	 * DatamodelResourceFactoryImpl, is not added to rs, and is saved right away. The model gets
	 * only a name.
	 */
	private void createModelResource(ResourceSet rs, Model projectModel) throws IOException {
		
		File file = getLocationRelativeToWorkspace(projectModel.getLocation());
		if (!file.exists()) {
			URI uri = URI.createFileURI(file.toString());
			Resource resource = new DatamodelResourceFactoryImpl().createResource(uri);
			org.brinorel.qms.datamodel.DocumentRoot root = DatamodelFactory.eINSTANCE.createDocumentRoot();
			org.brinorel.qms.datamodel.Model m = DatamodelFactory.eINSTANCE.createModel();
			root.setModel(m);
			resource.getContents().add(root);
			m.setName(projectModel.getName());
			resource.save(Collections.EMPTY_MAP);

		} 
	
		
	}
	
	
	/**
	 * Returns without change when the topic has no edit or its file exists. Otherwise the empty
	 * edit takes its code from the topic name and its version from the topic's TimePeriod.
	 */
	private void createEditResource(ResourceSet rs, Topic projectTopic) {

		Edit edit = projectTopic.getEdit();
		// if there is no edit then just return
		if (edit == null) {
			return;
		}
		File file = getLocationRelativeToWorkspace(edit.getLocation());
		if (!file.exists()) {
			URI uri = URI.createFileURI(file.toString());
			Resource resource = rs.createResource(uri);
			org.brinorel.qms.edit.DocumentRoot root = EditFactory.eINSTANCE.createDocumentRoot();
			resource.getContents().add(root);
			org.brinorel.qms.edit.Topic t = EditFactory.eINSTANCE.createTopic();
			root.setTopic(t);
			t.setCode(projectTopic.getName());// code is same as name 
			t.setVersion(((TimePeriod)projectTopic.eContainer()).getVersion().toString());
		} 

		
	}

	
	/**
	 * Model variant: only the code is set, from the model name, and no version.
	 */
	private void createEditResource(ResourceSet rs, Model projectModel) {

		Edit edit = projectModel.getEdit();
		// if there is no edit then just return
		if (edit == null) {
			return;
		}
		File file = getLocationRelativeToWorkspace(edit.getLocation());
		if (!file.exists()) {
			URI uri = URI.createFileURI(file.toString());
			Resource resource = rs.createResource(uri);
			org.brinorel.qms.edit.DocumentRoot root = EditFactory.eINSTANCE.createDocumentRoot();
			resource.getContents().add(root);
			org.brinorel.qms.edit.Topic t = EditFactory.eINSTANCE.createTopic();
			root.setTopic(t);
			t.setCode(projectModel.getName());// code is same as name 
		} 

		
	}
	/**
	 * The measure root's topic slot holds a Measures object, coded and versioned like the topic's
	 * edit.
	 */
	private void createMeasureResource(ResourceSet rs, Topic projectTopic) {
		
		Measure measure = projectTopic.getMeasure();
		// if there is no measure then just return
		if (measure == null) {
			return;
		}
		File file = getLocationRelativeToWorkspace(measure.getLocation());
		if (!file.exists()) {
			URI uri = URI.createFileURI(file.toString());
			Resource resource = rs.createResource(uri);
			org.brinorel.qms.measure.DocumentRoot root = MeasureFactory.eINSTANCE.createDocumentRoot();
			resource.getContents().add(root);
			org.brinorel.qms.measure.Measures t = MeasureFactory.eINSTANCE.createMeasures();
			root.setTopic(t);
			t.setCode(projectTopic.getName());// code is same as name 
			t.setVersion(((TimePeriod)projectTopic.eContainer()).getVersion().toString());
		} 
		
	}
	
	private void createSkipResource(ResourceSet rs, Topic projectTopic) {
		
		Skip skip = projectTopic.getSkip();
		// if there is no skip then just return
		if (skip == null) {
			return;
		}		
		File file = getLocationRelativeToWorkspace(skip.getLocation());
		if (!file.exists()) {
			URI uri = URI.createFileURI(file.toString());
			Resource resource = rs.createResource(uri);
			org.brinorel.qms.skip.DocumentRoot root = SkipFactory.eINSTANCE.createDocumentRoot();
			resource.getContents().add(root);
			org.brinorel.qms.skip.Topic t = SkipFactory.eINSTANCE.createTopic();
			root.setTopic(t);
			t.setCode(projectTopic.getName());// code is same as name 
			t.setVersion(((TimePeriod)projectTopic.eContainer()).getVersion().toString());
		} 
		
	}
	
	/**
	 * Model variant of the skip: code only, no version.
	 */
	private void createSkipResource(ResourceSet rs, Model projectModel) {
		
		Skip skip = projectModel.getSkip();
		// if there is no skip then just return
		if (skip == null) {
			return;
		}		
		File file = getLocationRelativeToWorkspace(skip.getLocation());
		if (!file.exists()) {
			URI uri = URI.createFileURI(file.toString());
			Resource resource = rs.createResource(uri);
			org.brinorel.qms.skip.DocumentRoot root = SkipFactory.eINSTANCE.createDocumentRoot();
			resource.getContents().add(root);
			org.brinorel.qms.skip.Topic t = SkipFactory.eINSTANCE.createTopic();
			root.setTopic(t);
			t.setCode(projectModel.getName());// code is same as name 
		} 
		
	}
	
	/**
	 * For example, prefix "/ws/", project "demo" and location "topics/t1.xml" give
	 * "/ws/demo/topics/t1.xml" on a system whose separator is '/'.
	 */
	private File getLocationRelativeToWorkspace(String location) {		
		return new File(WORKSPACE_RESOURCE_PREFIX+applicationName+File.separator+location);

	}
	/**
	 * Affects only later loads and creates. Bundles already returned keep what they hold.
	 */
	public void setProject(String name) {
		this.applicationName = name;
		
	}

	/**
	 * No loaded resource is kept in any field, so this and unloadTopicResources have nothing held
	 * to release.
	 */
	public void unloadModelResources(String modelName) {
		
		
	}

	public void unloadTopicResources(String topicName, Date startDate,
			Date endDate) {
		
		
	}

	/**
	 * The topic is always saved, and the other parts only when present in resources. Each save
	 * writes only if its file already exists; otherwise nothing happens. A file that fails to
	 * load or save throws QMSRuntimeException.
	 */
	public void saveResources(String projectName, Topic projectTopic,
			QMSProjectResources resources) {
		saveTopic(projectName, projectTopic, resources.getTopic());
		
		// projectTopic must reference a skip, edit or measure whenever resources holds one,
		// because each matching save reads its location from projectTopic and a null reference
		// there throws NullPointerException.
		if (resources.getSkip()!= null) {
			saveSkip(projectName, projectTopic, resources.getSkip());
		}
		if (resources.getEdit()!= null) {
			saveEdit(projectName, projectTopic, resources.getEdit());
		}		
		if (resources.getMeasure()!= null) {
			saveMeasure(projectName, projectTopic, resources.getMeasure());
		}
		
	}
	/**
	 * The existing file is loaded first so its document root is kept, then the given topic
	 * replaces the root's child and the file is saved over. The path uses projectName rather than
	 * the field set by setProject, so saves do not depend on setProject.
	 */
	private void saveTopic(String projectName, Topic projectTopic, org.brinorel.qms.topic.Topic topic) {
		Resource resource = null;
		
		File file = new File(ProjectUtils.getWorkspacePath()+projectName +File.separator+projectTopic.getLocation());
		// if we find the document then replace its content and save it
		if (file.exists()) {
		try {
			URI uri = URI.createFileURI(file.toString());
			resource = new TopicResourceFactoryImpl().createResource(uri);
			resource.load(Collections.EMPTY_MAP);
			((org.brinorel.qms.topic.DocumentRoot)resource.getContents().get(0)).setTopic(topic);
			resource.save(Collections.EMPTY_MAP);

		} catch (IOException e) {
			throw new QMSRuntimeException(e);
		}
		} 
	}
	/**
	 * Same load, replace and save sequence for the skip document at projectTopic's skip location.
	 */
	private void saveSkip(String projectName, Topic projectTopic,org.brinorel.qms.skip.Topic skip) {
		Resource resource = null;
		
		File file = new File(ProjectUtils.getWorkspacePath()+projectName +File.separator+projectTopic.getSkip().getLocation());
		// if we find the document then replace its content and save it
		if (file.exists()) {
		try {
			URI uri = URI.createFileURI(file.toString());
			resource = new TopicResourceFactoryImpl().createResource(uri);
			resource.load(Collections.EMPTY_MAP);
			((org.brinorel.qms.skip.DocumentRoot)resource.getContents().get(0)).setTopic(skip);
			resource.save(Collections.EMPTY_MAP);

		} catch (IOException e) {
			throw new QMSRuntimeException(e);
		}
		} 
	}
	/**
	 * Same sequence for the edit document at projectTopic's edit location.
	 */
	private void saveEdit(String projectName, Topic projectTopic,org.brinorel.qms.edit.Topic edit) {
		Resource resource = null;
		
		File file = new File(ProjectUtils.getWorkspacePath()+projectName +File.separator+projectTopic.getEdit().getLocation());
		// if we find the document then replace its content and save it
		if (file.exists()) {
		try {
			URI uri = URI.createFileURI(file.toString());
			resource = new TopicResourceFactoryImpl().createResource(uri);
			resource.load(Collections.EMPTY_MAP);
			((org.brinorel.qms.edit.DocumentRoot)resource.getContents().get(0)).setTopic(edit);
			resource.save(Collections.EMPTY_MAP);

		} catch (IOException e) {
			throw new QMSRuntimeException(e);
		}
		} 
	}

	/**
	 * Same sequence for the measures, placed under the measure DocumentRoot from projectTopic's
	 * measure location.
	 */
	private void saveMeasure(String projectName, Topic projectTopic,Measures measure) {
		Resource resource = null;
		
		File file = new File(ProjectUtils.getWorkspacePath()+projectName +File.separator+projectTopic.getMeasure().getLocation());
		// if we find the document then replace its content and save it
		if (file.exists()) {
		try {
			URI uri = URI.createFileURI(file.toString());
			resource = new TopicResourceFactoryImpl().createResource(uri);
			resource.load(Collections.EMPTY_MAP);
			((DocumentRoot)resource.getContents().get(0)).setTopic(measure);
			resource.save(Collections.EMPTY_MAP);

		} catch (IOException e) {
			throw new QMSRuntimeException(e);
		}
		} 
	}
}
