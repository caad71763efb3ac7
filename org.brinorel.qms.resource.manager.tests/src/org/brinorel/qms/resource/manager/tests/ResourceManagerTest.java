/*
 * Runs WorkspaceResourceManager against a workspace project that the class setup writes. Falls and
 * Intake have all their files. New and NewModel are declared but have no files until a test
 * creates them. Broken points at a truncated topic file. Each test takes a fresh manager bound to
 * the project. savedTopicReloadsChanged rewrites Falls's topic and skip files on disk, and the
 * other tests check only the name of Falls, so the order in which tests run does not change their
 * results.
 */
package org.brinorel.qms.resource.manager.tests;

import static org.junit.Assert.*;

import java.io.File;
import java.io.PrintWriter;
import java.util.Date;

import org.brinorel.qms.exception.QMSRuntimeException;
import org.brinorel.qms.project.Model;
import org.brinorel.qms.project.Topic;
import org.brinorel.qms.resource.manager.QMSProjectResources;
import org.brinorel.qms.resource.manager.WorkspaceResourceManager;
import org.brinorel.qms.session.SessionManager;
import org.brinorel.qms.util.DateUtils;
import org.brinorel.qms.util.ProjectUtils;
import org.brinorel.qms.util.QmsConstants;
import org.junit.BeforeClass;
import org.junit.Test;

/** Loading, creating and saving a project's resources on a workspace project that the test writes. */
public class ResourceManagerTest {
	static final String PROJECT = "qms.manager.test";
	/**
	 * The range passed to every loadTopicResources call; it spans the time period declared in the
	 * project file.
	 */
	static Date start, end;

	/**
	 * Creates the parent folders and overwrites the file with one line per argument.
	 */
	static void write(String path, String... lines) throws Exception {
		File file = new File(ProjectUtils.getWorkspacePath() + PROJECT + "/" + path);
		file.getParentFile().mkdirs();
		try (PrintWriter out = new PrintWriter(file)) {
			for (String line : lines) {
				out.println(line);
			}
		}
	}

	@BeforeClass
	public static void writeTheWorkspaceProject() throws Exception {
		SessionManager sessions = SessionManager.newInstance();
		sessions.setActiveSession(PROJECT);
		// The project is looked up here before its file exists; the cache is cleared after all
		// files are written.
		sessions.getSession(PROJECT).setAttribute(QmsConstants.CURRENT_PROJECT_KEY, ProjectUtils.getProject(PROJECT));
		write(PROJECT + ".project", "<project xmlns='http://www.brinorel.org/qms/project' name='" + PROJECT + "'>",
				" <timePeriod version='1.0' startDate='2024-01-01' endDate='2024-12-31'>",
				"  <topic name='Falls' location='topics/falls.topic'><skip location='logic/falls.skip'/>"
						+ "<edit location='logic/falls.edit'/><measure location='logic/falls.measure'/></topic>",
				"  <topic name='New' location='topics/new.topic'><skip location='logic/new.skip'/>"
						+ "<edit location='logic/new.edit'/><measure location='logic/new.measure'/></topic>",
				"  <topic name='Broken' location='topics/broken.topic'/>",
				" </timePeriod>",
				" <model name='Intake' location='models/intake.model'><edit location='logic/intake.edit'/><skip location='logic/intake.skip'/></model>",
				" <model name='NewModel' location='models/new.model'><edit location='logic/newmodel.edit'/></model>",
				"</project>");
		write("topics/falls.topic", "<topic xmlns='http://www.brinorel.org/qms/topic' name='Falls' version='1.0'>",
				" <category description='General'><question name='Q1'><answer name='1'/></question></category>", "</topic>");
		// The root tag is never closed, so the file is not well-formed XML; the save test below
		// expects saving Broken to fail.
		write("topics/broken.topic", "<topic xmlns='http://www.brinorel.org/qms/topic' name='Broken'");
		write("logic/falls.skip", "<topic xmlns='http://www.brinorel.org/qms/skip' code='Falls' version='1.0'/>");
		write("logic/falls.edit", "<topic xmlns='http://www.brinorel.org/qms/edit' code='Falls' version='1.0'/>");
		write("logic/falls.measure", "<topic xmlns='http://www.brinorel.org/qms/measure' code='Falls' version='1.0'/>");
		write("models/intake.model", "<model xmlns='http://www.brinorel.org/qms/datamodel' name='Intake'/>");
		write("logic/intake.edit", "<topic xmlns='http://www.brinorel.org/qms/edit' code='Intake'/>");
		write("logic/intake.skip", "<topic xmlns='http://www.brinorel.org/qms/skip' code='Intake'/>");
		// Clears any cached copy of this workspace project, so the lookups below read the files
		// just written.
		ProjectUtils.clearWorkspaceProjectsCache(PROJECT);
		start = DateUtils.getDate("01-01-2024", DateUtils.DATE_FORMAT);
		end = DateUtils.getDate("12-31-2024", DateUtils.DATE_FORMAT);
	}

	static WorkspaceResourceManager manager() {
		WorkspaceResourceManager manager = new WorkspaceResourceManager();
		manager.setProject(PROJECT);
		return manager;
	}

	@Test
	public void topicResourcesLoad() throws Exception {
		// Loading a topic fills the topic, skip, edit and measure and leaves the model null.
		QMSProjectResources resources = manager().loadTopicResources("Falls", start, end);
		assertEquals("Falls", resources.getTopic().getName());
		assertNotNull(resources.getSkip());
		assertNotNull(resources.getEdit());
		assertNotNull(resources.getMeasure());
		assertNull(resources.getModel());
	}

	@Test
	public void modelResourcesLoad() throws Exception {
		// Asking for "intake" finds the model named Intake. An unknown model gives resources with
		// a null model rather than the exception that an unknown topic gives.
		QMSProjectResources resources = manager().loadModelResources("intake");
		assertEquals("Intake", resources.getModel().getName());
		assertNotNull(resources.getEdit());
		assertNotNull(resources.getSkip());
		assertNull(manager().loadModelResources("Unknown").getModel());
	}

	@Test
	public void missingFilesAreCreatedAndLoadBack() throws Exception {
		WorkspaceResourceManager manager = manager();
		Topic newTopic = ProjectUtils.findTopicInWorkspaceProject(PROJECT, "New", "1.0");
		// createTopicResources writes the files that New declares but lacks. The reloaded topic
		// takes its name and the time period's version 1.0.
		manager.createTopicResources(newTopic);
		QMSProjectResources topic = manager.loadTopicResources("New", start, end);
		assertEquals("New", topic.getTopic().getName());
		assertEquals("1.0", topic.getTopic().getVersion());
		assertNotNull(topic.getSkip());
		assertNotNull(topic.getEdit());
		assertNotNull(topic.getMeasure());

		// Index 1 is NewModel, the second model declared. It declares only an edit file, so its
		// skip stays null after creation.
		Model newModel = ProjectUtils.getWorkspaceProject(PROJECT).getModel().get(1);
		manager.createModelResources(newModel);
		QMSProjectResources model = manager.loadModelResources("NewModel");
		assertEquals("NewModel", model.getModel().getName());
		assertNotNull(model.getEdit());
		assertNull(model.getSkip());
	}

	@Test
	public void savedTopicReloadsChanged() throws Exception {
		QMSProjectResources resources = manager().loadTopicResources("Falls", start, end);
		resources.getTopic().setVersion("1.1");
		resources.getSkip().setVersion("1.1");
		// The topic is looked up by the unchanged time-period version 1.0. The skip file then
		// contains the version in double quotes, where the setup wrote single quotes, which shows
		// the file was rewritten.
		manager().saveResources(PROJECT, ProjectUtils.findTopicInWorkspaceProject(PROJECT, "Falls", "1.0"), resources);
		assertEquals("1.1", manager().loadTopicResources("Falls", start, end).getTopic().getVersion());
		assertTrue(new String(java.nio.file.Files.readAllBytes(new File(ProjectUtils.getWorkspacePath() + PROJECT + "/logic/falls.skip").toPath()))
				.contains("version=\"1.1\""));
	}

	@Test
	public void aTopicFileThatFailsToSaveIsReported() throws Exception {
		// The resources hold only the topic, so the save involves only the topic file that Broken
		// points at.
		QMSProjectResources topicOnly = new QMSProjectResources();
		topicOnly.setTopic(manager().loadTopicResources("Falls", start, end).getTopic());
		try {
			manager().saveResources(PROJECT, ProjectUtils.findTopicInWorkspaceProject(PROJECT, "Broken", "1.0"), topicOnly);
			fail();
		} catch (QMSRuntimeException expected) {
		}
	}

	@Test
	public void copiesAreDeepOrShareTheLogic() throws Exception {
		QMSProjectResources resources = manager().loadTopicResources("Falls", start, end);
		// copy duplicates the topic and the logic. copyTopic duplicates only the topic and shares
		// the same skip, edit and measure objects.
		QMSProjectResources deep = QMSProjectResources.copy(resources);
		QMSProjectResources shared = QMSProjectResources.copyTopic(resources);
		assertNotSame(resources.getTopic(), deep.getTopic());
		assertEquals(resources.getTopic().getName(), deep.getTopic().getName());
		assertNotSame(resources.getSkip(), deep.getSkip());
		assertNotSame(resources.getTopic(), shared.getTopic());
		assertSame(resources.getSkip(), shared.getSkip());
		assertSame(resources.getEdit(), shared.getEdit());
		assertSame(resources.getMeasure(), shared.getMeasure());
	}

	@Test
	public void topicMissingFromTheWorkspaceProjectIsRefused() throws Exception {
		// Neither name is declared in the written project file, and both fail with the same
		// message.
		for (String topic : new String[] { "Core", "Unknown" }) {
			try {
				manager().loadTopicResources(topic, start, end);
				fail(topic);
			} catch (Exception expected) {
				assertEquals("Failed to load requested Topic from Project", expected.getMessage());
			}
		}
	}
}
