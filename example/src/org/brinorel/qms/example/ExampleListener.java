/*
 * Walks one project through the QMS library from a workbench lifecycle hook and prints each call
 * with its result. startUp first shows the perspective on the UI thread and then runs
 * callTheLibrary, whose steps feed each other. The project's first time period supplies the
 * version, dates and topic name for the lookups and resource loads. The topic and model resources
 * loaded there become the inputs of two expression services. Those services are kept in a list
 * that shutdown later walks, so shutdown stops only the services that were created before any
 * failure.
 */
package org.brinorel.qms.example;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.brinorel.qms.datamodel.Question;
import org.brinorel.qms.exception.QMSException;
import org.brinorel.qms.expression.Mode;
import org.brinorel.qms.expression.engine.adapter.Context;
import org.brinorel.qms.expression.service.ExpressionService;
import org.brinorel.qms.expression.service.ExpressionServiceFactory;
import org.brinorel.qms.expression.service.ServicePlugin;
import org.brinorel.qms.expression.service.util.ExternalDataResolver;
import org.brinorel.qms.expression.service.util.TopicUtil;
import org.brinorel.qms.lifecycle.ILifeCycleListener;
import org.brinorel.qms.lookup.data.objects.Code;
import org.brinorel.qms.lookup.data.objects.Table;
import org.brinorel.qms.lookup.dataaccess.CodesDAO;
import org.brinorel.qms.lookup.dataaccess.DataLookupObjectFactory;
import org.brinorel.qms.lookup.dataaccess.ITablesDAO;
import org.brinorel.qms.lookup.filters.DateBasedVersioningCache;
import org.brinorel.qms.lookup.util.LookupLocationFinder;
import org.brinorel.qms.lookup.util.LookupUtils;
import org.brinorel.qms.project.LookupCode;
import org.brinorel.qms.project.LookupTable;
import org.brinorel.qms.project.Project;
import org.brinorel.qms.project.TimePeriod;
import org.brinorel.qms.project.Topic;
import org.brinorel.qms.resource.manager.QMSProjectResources;
import org.brinorel.qms.resource.manager.WorkspaceResourceManager;
import org.brinorel.qms.topic.util.DataModelUtil;
import org.brinorel.qms.util.PerspectiveUtils;
import org.brinorel.qms.util.ProjectUtils;
import org.brinorel.qms.util.PropertiesUtil;
import org.brinorel.qms.util.SessionUtils;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.ecore.xml.type.internal.XMLCalendar;
import org.eclipse.ui.PlatformUI;

/**
 * The caller's part of a product plug-in: at start-up it shows the example perspective, then calls
 * the library on the project files and the workspace the program was started with, printing each
 * call and its result; at shutdown it shuts its expression services down. With the program
 * argument -closeWhenDone it closes the workbench after its calls.
 */
public class ExampleListener implements ILifeCycleListener {

	/**
	 * The perspective id also serves as the key that selects the project, the codes location and
	 * the import target in callTheLibrary.
	 */
	static final String PERSPECTIVE = "org.brinorel.qms.perspective.example";

	/**
	 * Filled in callTheLibrary as each service is created and read by shutdown; it stays empty if
	 * the example stopped before the expression step.
	 */
	private final List<ExpressionService> services = new ArrayList<ExpressionService>();

	/**
	 * The result is joined by string concatenation, so a null result prints as "null" and an
	 * exception prints its toString.
	 */
	private static void print(String call, Object result) {
		System.out.println("[example] " + call + " -> " + result);
	}

	public void startUp(IProgressMonitor monitor) {
		// syncExec waits until the runnable has run on the UI thread, so the perspective is
		// already shown when the library calls below start.
		PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
			public void run() {
				try {
					PerspectiveUtils.showPerspective(PERSPECTIVE);
					// The title is read after showPerspective returns, so it reflects the window
					// as the new perspective left it.
					print("showPerspective(" + PERSPECTIVE + "); window title", PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getText());
				} catch (QMSException e) {
					print("showPerspective(" + PERSPECTIVE + ")", e);
				}
			}
		});
		// Any exception ends the walk at the step that threw and is printed here; the optional
		// close below still runs.
		try {
			callTheLibrary();
		} catch (Exception e) {
			print("the example stopped", e);
			e.printStackTrace();
		}
		// The flag is looked for among the application arguments; asyncExec queues the close on
		// the UI thread without waiting for it.
		if (Arrays.asList(Platform.getApplicationArgs()).contains("-closeWhenDone")) {
			PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
				public void run() {
					PlatformUI.getWorkbench().close();
				}
			});
		}
	}

	/**
	 * Services are shut down in the order they were added, topic first and then model, and each
	 * one's isShutdown flag is printed afterwards.
	 */
	public Integer shutdown() {
		for (ExpressionService service : services) {
			service.shutdown();
			print("shutdown of the expression service; shut down", service.isShutdown());
		}
		return null;
	}

	private void callTheLibrary() throws Exception {
		// Jobs 5-8: projects, settings and the session's paths
		Project project = ProjectUtils.getProject(PERSPECTIVE);
		String name = project.getName();
		print("ProjectUtils.getProject(" + PERSPECTIVE + ").getName()", name);
		print("ProjectUtils.getAvailableProjects()", ProjectUtils.getAvailableProjects());
		print("ProjectUtils.getAvailableModules(project)", ProjectUtils.getAvailableModules(project));
		print("ProjectUtils.getProjectFromFile(" + name + ").getTimePeriod().size()", ProjectUtils.getProjectFromFile(name).getTimePeriod().size());
		// The first time period drives everything below; an empty list throws here and stops the
		// example.
		TimePeriod period = project.getTimePeriod().get(0);
		String version = period.getVersion().toString();
		// The dates come back as XMLCalendar values, and getDate turns them into java.util.Date
		// for the version, lookup and load calls.
		Date start = ((XMLCalendar) period.getStartDate()).getDate();
		Date end = ((XMLCalendar) period.getEndDate()).getDate();
		String topicName = period.getTopic().get(0).getName();
		print("ProjectUtils.getTopicsNames(" + name + ")", Arrays.asList(ProjectUtils.getTopicsNames(name)));
		print("ProjectUtils.getAllVersionsForCurrentProject(" + name + ")", ProjectUtils.getAllVersionsForCurrentProject(name));
		print("ProjectUtils.getVersion(" + name + ", " + topicName + ", " + start + ")", ProjectUtils.getVersion(name, topicName, start));
		// The topic name is passed upper-cased, so this shows how getPredefinedTopicName treats a
		// name that differs only in case.
		print("ProjectUtils.getPredefinedTopicName(" + name + ", " + topicName.toUpperCase() + ", start)", ProjectUtils.getPredefinedTopicName(name, topicName.toUpperCase(), start));
		print("ProjectUtils.getBucketDescriptionForCurrentProject(" + name + ", " + period.getBucket().get(0).getCode() + ", start, end)",
				ProjectUtils.getBucketDescriptionForCurrentProject(name, period.getBucket().get(0).getCode(), start, end));
		Topic workspaceTopic = ProjectUtils.findTopicInWorkspaceProject(name, topicName, version);
		print("ProjectUtils.findTopicInWorkspaceProject(" + name + ", " + topicName + ", " + version + ").getLocation()", workspaceTopic.getLocation());
		// Set, read back, removed and read again: the second read shows the value after
		// removeProperty.
		PropertiesUtil.setProperty("example.lastTopic", topicName);
		print("PropertiesUtil.getProperty(example.lastTopic) in " + PropertiesUtil.getFileName(), PropertiesUtil.getProperty("example.lastTopic"));
		PropertiesUtil.removeProperty("example.lastTopic");
		print("PropertiesUtil.removeProperty(example.lastTopic); getProperty", PropertiesUtil.getProperty("example.lastTopic"));
		print("SessionUtils.getProjectArtifactsURL()", SessionUtils.getProjectArtifactsURL());

		// Jobs 15-17: lookup codes and tables valid on the time period's start date
		LookupCode codes = project.getLookupCode().get(0);
		// The DAO is given a DateBasedVersioningCache on the period's start date, and the same
		// kind of cache is passed to every DAO below.
		CodesDAO dao = (CodesDAO) DataLookupObjectFactory.getCodesDAO(codes.getAlias(), new DateBasedVersioningCache(start));
		List<String> ids = new ArrayList<String>();
		for (Code code : dao.getAllCodes()) {
			ids.add(code.getCode());
		}
		print("getCodesDAO(" + codes.getAlias() + ", cache on " + start + ").getAllCodes()", ids);
		// ids.get(0) throws when the alias has no codes, which stops the example.
		print("get(" + ids.get(0) + ").getDescription()", dao.get(ids.get(0)).getDescription());
		// The first code is written back unchanged, and the location printed next is where
		// findCodesLocation puts codes of this type.
		dao.update(dao.get(ids.get(0)));
		print("update(" + ids.get(0) + ") saves the codes to", LookupLocationFinder.findCodesLocation(codes.getType(), PERSPECTIVE));
		File imports = new File(ProjectUtils.getWorkspacePath() + name, "import");
		// Each file in the project's import folder is imported as the code type named by the file
		// name without a trailing ".csv". For example "wards.csv" gives type "wards", and a name
		// without that suffix is used whole.
		for (File file : imports.listFiles()) {
			String type = file.getName().replaceFirst("\\.csv$", "");
			CodesDAO imported = (CodesDAO) DataLookupObjectFactory.getCodesDAO(type, new DateBasedVersioningCache(start));
			imported.importData(file.getPath(), PERSPECTIVE);
			print("importData(" + file.getName() + "); getNoOfCodes()", imported.getNoOfCodes());
		}
		LookupTable tables = project.getLookupTable().get(0);
		ITablesDAO tablesDao = DataLookupObjectFactory.getTableDAO(tables.getType(), new DateBasedVersioningCache(start));
		// The first table held for the topic and version names the table whose codes are printed.
		Table table = tablesDao.getAllTables(topicName, version).get(0);
		print("getTableDAO(" + tables.getType() + ").getCodesFromTable(" + topicName + ", " + version + ", " + table.getName() + ")",
				tablesDao.getCodesFromTable(topicName, version, table.getName()));
		print("LookupUtils.getAllLookupCodeTypes()", LookupUtils.getAllLookupCodeTypes());
		print("LookupUtils.getCodeDescription(" + codes.getAlias() + ")", LookupUtils.getCodeDescription(codes.getAlias()));
		print("LookupUtils.getTableType(" + tables.getDescription() + ")", LookupUtils.getTableType(tables.getDescription()));
		print("LookupUtils.getContributedLookupCacheFromProduct(" + PERSPECTIVE + ")", LookupUtils.getContributedLookupCacheFromProduct(PERSPECTIVE).getClass().getName());

		// Jobs 18-20: the topic's and the model's resources in the workspace
		WorkspaceResourceManager manager = new WorkspaceResourceManager();
		manager.setProject(name);
		QMSProjectResources topic = manager.loadTopicResources(topicName, start, end);
		// The three booleans show whether the skip, edit and measure models were loaded alongside
		// the topic.
		print("loadTopicResources(" + topicName + ", start, end): topic, skip, edit, measure", topic.getTopic().getName() + " " + topic.getTopic().getVersion()
				+ ", " + (topic.getSkip() != null) + ", " + (topic.getEdit() != null) + ", " + (topic.getMeasure() != null));
		String modelName = project.getModel().get(0).getName();
		QMSProjectResources model = manager.loadModelResources(modelName);
		print("loadModelResources(" + modelName + "): model, edit, skip", model.getModel().getName() + ", " + (model.getEdit() != null) + ", " + (model.getSkip() != null));
		for (Topic listed : ProjectUtils.getWorkspaceProject(name).getTimePeriod().get(0).getTopic()) {
			File file = new File(ProjectUtils.getWorkspacePath() + name, listed.getLocation());
			// Existence is checked before and after createTopicResources, so "false, true" means
			// the file was created and "true, true" means it was already there.
			boolean existed = file.exists();
			manager.createTopicResources(listed);
			print("createTopicResources(" + listed.getName() + "): " + listed.getLocation() + " existed, exists", existed + ", " + file.exists());
		}
		// The topic resources are saved back and then loaded again, so the name printed comes from
		// the saved files.
		manager.saveResources(name, workspaceTopic, topic);
		print("saveResources(" + name + ", " + topicName + ") then loadTopicResources().getTopic().getName()", manager.loadTopicResources(topicName, start, end).getTopic().getName());
		// copyTopic is called once for each comparison; "true, true" means the copy shares the
		// skip model but holds a new topic object.
		print("QMSProjectResources.copyTopic(topic): shares skip, copies topic",
				(QMSProjectResources.copyTopic(topic).getSkip() == topic.getSkip()) + ", " + (QMSProjectResources.copyTopic(topic).getTopic() != topic.getTopic()));

		// Jobs 21-25: the expression services of the topic and the model
		ExpressionServiceFactory factory = new ExpressionServiceFactory();
		ExpressionService topicService = (ExpressionService) factory.createService(topic);
		ExpressionService modelService = (ExpressionService) factory.createService(model);
		// Services are added to the list before start, so shutdown also reaches a service whose
		// start or later steps failed.
		services.add(topicService);
		services.add(modelService);
		topicService.start();
		modelService.start();
		Context ctx = topicService.getDataContext();
		print("createService(" + topicName + ").start(); INPUT", ctx.lookup(Context.Type.INPUT));
		List<Question> questions = DataModelUtil.hideQuestions(DataModelUtil.hideCategories(topic.getTopic()).get(0));
		Question first = questions.get(0);
		// Replacing the selection on the model is enough: the adapter attached by start updates
		// the context, and the next line reads the new value back.
		first.getSelected().set(0, first.getAnswer().get(0));
		print("select " + first.getName() + " = " + first.getAnswer().get(0).getName() + "; INPUT " + first.getName(), ctx.getVariableValueByVariableName(first.getName(), Mode.ANY));
		// Skip and edit runs name the question as "topic.question".
		print("runSkipLogic(" + topicName + "." + first.getName() + ")", topicService.runSkipLogic(topicName + "." + first.getName()));
		print("validate(" + topicName + "." + first.getName() + ")", topicService.validate(topicName + "." + first.getName()));
		for (Question question : questions) {
			List<Question> grid = TopicUtil.getAllGridQuestionsIfExists(question);
			// Null means the question has no grid; only grid questions are validated row by row
			// and have their GRID rows printed.
			if (grid != null) {
				print("validate(grid of " + question.getName() + ")", topicService.validate(grid));
				print("grid " + question.getName() + " rows", ctx.getVariableValueByVariableName(question.getName(), Mode.GRID));
			}
		}
		// LOADED_MEASURES holds the topic's rule names, so every measure the topic lists is run.
		print("runMeasures(LOADED_MEASURES)", topicService.runMeasures((List<?>) ctx.getVariableValueByVariableName("LOADED_MEASURES", Mode.ANY)));
		// The resolver finds the model's service in the factory's service context by module name,
		// the same way expressions read another module's data.
		ExternalDataResolver resolver = new ExternalDataResolver(factory.getServiceContext());
		Question admission = DataModelUtil.hideQuestions(DataModelUtil.hideCategories(model.getModel()).get(0)).get(0);
		print("resloveData(" + modelName + ", " + admission.getName() + "), resloveType", resolver.resloveData(modelName, admission.getName(), Mode.ANY)
				+ ", " + resolver.resloveType(modelName, admission.getName()));
		// Setting the preference fires each service's listener, which registers tracers that write
		// skip.log, edit.log and measure.log in the workspace instance folder.
		ServicePlugin.getDefault().getPreferenceStore().setValue(ExpressionService.EXPRESSION_SERVICE_LOGGING, true);
		File edits = new File(Platform.getInstanceLocation().getURL().getFile(), "edit.log");
		// readAllLines throws when edit.log does not exist, and that stops the example before the
		// reset.
		print("edit.log lines", java.nio.file.Files.readAllLines(edits.toPath()).size());
		topicService.resetLogFiles();
		// After resetLogFiles, edit.log is expected to hold 0 bytes; measure.log is left as it
		// was.
		print("resetLogFiles(); edit.log bytes", edits.length());
	}
}
