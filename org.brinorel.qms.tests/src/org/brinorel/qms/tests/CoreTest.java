/*
 * Tests sessions, life-cycle shutdown, project loading and merging, and settings storage against
 * the extensions the test bundle contributes. Before each test the qms.test session is active and
 * holds its project. After each test the recorder's shutdown answer is cleared. The recorder's
 * call list is static and lasts the whole run, so each test compares only the calls added after it
 * starts.
 */
package org.brinorel.qms.tests;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Properties;

import org.brinorel.qms.lifecycle.LifeCycleManager;
import org.brinorel.qms.project.Project;
import org.brinorel.qms.project.TimePeriod;
import org.brinorel.qms.rcp.MapSession;
import org.brinorel.qms.session.ISession;
import org.brinorel.qms.session.SessionManager;
import org.brinorel.qms.util.DateUtils;
import org.brinorel.qms.util.JobUtils;
import org.brinorel.qms.util.ProjectUtils;
import org.brinorel.qms.util.PropertiesUtil;
import org.brinorel.qms.util.QmsConstants;
import org.brinorel.qms.util.SessionUtils;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.swt.SWT;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Sessions, life cycle, projects and settings, through the extensions this bundle contributes. */
public class CoreTest {
	/**
	 * Serves as a perspective id, a session id and the name of the contributed project;
	 * WorkbenchTest reads it too.
	 */
	static final String PERSPECTIVE = "qms.test";

	/**
	 * Each test calls SessionManager.newInstance() again and still sees this active session, so
	 * the manager's state outlives any one instance.
	 */
	@Before
	public void makeTheTestProjectCurrent() throws Exception {
		SessionManager sessions = SessionManager.newInstance();
		sessions.setActiveSession(PERSPECTIVE);
		sessions.getSession(PERSPECTIVE).setAttribute(QmsConstants.CURRENT_PROJECT_KEY, ProjectUtils.getProject(PERSPECTIVE));
	}

	/**
	 * answer is static, so a cancel left set would stop every later shutdown after its first
	 * listener.
	 */
	@After
	public void answerShutdownsAgain() {
		LifeCycleRecorder.answer = null;
	}

	@Test
	public void sessionsComeFromTheContributedFactories() {
		SessionManager sessions = SessionManager.newInstance();
		ISession session = sessions.getSession(PERSPECTIVE);
		assertSame(session, sessions.getSession(PERSPECTIVE));
		assertSame(session, sessions.getCurrentSession());
		assertTrue(sessions.getSession("org.brinorel.qms.perspective.default") instanceof MapSession);
		assertNull(sessions.getSession("no.such.perspective"));
		session.setAttribute("key", "value");
		// removeSession returns the removed session. The next lookup builds a fresh one, so the
		// attribute set on the old one is gone.
		assertSame(session, sessions.removeSession(PERSPECTIVE));
		assertNotSame(session, sessions.getSession(PERSPECTIVE));
		assertNull(sessions.getSession(PERSPECTIVE).getAttribute("key"));
	}

	@Test
	public void cancelledShutdownStopsAtOnce() throws Exception {
		// calls also holds start-up calls and other tests' calls, so only what is added from here
		// on is compared.
		int before = LifeCycleRecorder.calls.size();
		LifeCycleRecorder.answer = SWT.CANCEL;
		// With CANCEL the first listener's reply is returned and the second listener is never
		// asked, so one call is recorded.
		assertEquals(Integer.valueOf(SWT.CANCEL), LifeCycleManager.newInstance().shutdown());
		assertEquals(Arrays.asList("first shutdown"), LifeCycleRecorder.calls.subList(before, LifeCycleRecorder.calls.size()));
	}

	@Test
	public void shutdownWaitsForShutdownJobs() throws Exception {
		final boolean[] done = { false };
		Job job = new Job(QmsConstants.SHUTDOWN_JOB_NAME) {
			protected IStatus run(IProgressMonitor monitor) {
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
				}
				done[0] = true;
				return Status.OK_STATUS;
			}

			// Belonging to SHUTDOWN_JOB_FAMILY is what the test expects shutdown to wait for;
			// otherwise done[0] could still be false below.
			public boolean belongsTo(Object family) {
				return QmsConstants.SHUTDOWN_JOB_FAMILY.equals(family);
			}
		};
		int before = LifeCycleRecorder.calls.size();
		job.schedule();
		// answer is null, so both listeners run and shutdown returns null. done[0] is true only if
		// shutdown also outlasted the job's 300 ms sleep.
		assertNull(LifeCycleManager.newInstance().shutdown());
		assertTrue(done[0]);
		assertEquals(Arrays.asList("first shutdown", "second shutdown"), LifeCycleRecorder.calls.subList(before, LifeCycleRecorder.calls.size()));
		JobUtils.waitForFamilyMembers(QmsConstants.SHUTDOWN_JOB_FAMILY, QmsConstants.INITIALIZATION_JOB_FAMILY);
	}

	@Test
	public void contributedProjectLoads() throws Exception {
		Project project = ProjectUtils.getProject(PERSPECTIVE);
		assertEquals("qms.test", project.getName());
		assertEquals(2, project.getTimePeriod().size());
		// BigDecimal.equals compares scale too, so the version must be exactly 1.0; 1 or 1.00
		// would fail.
		assertEquals(new BigDecimal("1.0"), project.getTimePeriod().get(0).getVersion());
		assertTrue(ProjectUtils.getAvailableProjects().contains(PERSPECTIVE));
		assertEquals(Arrays.asList("Intake"), ProjectUtils.getAvailableModules(project));
		// A lowercase name with a trailing blank still finds the 2.0 topic.
		assertEquals("topics/falls2.topic", ProjectUtils.findTopicInProject("falls ", "2.0").getLocation());
		assertEquals(project.getTimePeriod().get(1), ProjectUtils.findTimeFrameForDate(DateUtils.getDate("06-01-2025", DateUtils.DATE_FORMAT)));
		// The core project has only versions 1.0 and 2.0, so 3.0 finds no time frame.
		assertNull(ProjectUtils.findTimeFrameForVersion("3.0"));
		assertEquals("org.brinorel.qms.tests", SessionUtils.getProjectProviderPlugin());
		assertEquals("CORE", SessionUtils.getProjectFolderName());
		assertEquals("platform:/plugin/org.brinorel.qms.tests/CORE/", SessionUtils.getProjectArtifactsURL());
		// An unknown perspective yields a project object with no name, not null.
		assertNull(ProjectUtils.getProject("no.such.perspective").getName());
	}

	@Test
	public void projectFileIsCreatedReadAndSaved() throws Exception {
		// Deleting first makes the read below create the file; delete just returns false when the
		// file is absent.
		new File(ProjectUtils.getWorkspacePath(), "created/created.project").delete();
		Project created = ProjectUtils.getProjectFromFile("created");
		assertEquals("created", created.getName());
		assertTrue(new File(ProjectUtils.getWorkspacePath(), "created/created.project").isFile());
		assertEquals("created", ProjectUtils.getProjectFromFile("created").getName());
		ProjectUtils.saveProject(ProjectUtils.getProjectFromFile("created"));
		assertEquals("created", ProjectUtils.getProjectFromFile("created").getName());
		new File(ProjectUtils.getWorkspacePath(), "copied/copied.project").delete();
		// The copy is renamed so the shared qms.test project keeps its name; its two periods must
		// survive saving and reading.
		Project copied = EcoreUtil.copy(ProjectUtils.getProject(PERSPECTIVE));
		copied.setName("copied");
		ProjectUtils.saveProject(copied);
		assertEquals(2, ProjectUtils.getProjectFromFile("copied").getTimePeriod().size());
	}

	@Test
	public void workspaceProjectMergesWithTheCoreProject() throws Exception {
		// The workspace file repeats period 1.0 with Falls and Pain and adds a period 3.0 with
		// Sleep.
		File folder = ProjectUtils.createAppFolderInWorkspace(PERSPECTIVE);
		try (PrintWriter out = new PrintWriter(new File(folder, PERSPECTIVE + ".project"))) {
			out.println("<project xmlns='http://www.brinorel.org/qms/project' name='qms.test'>");
			out.println(" <timePeriod version='1.0' startDate='2024-01-01' endDate='2024-12-31'>");
			out.println("  <topic name='Falls' location='w/falls.topic'/><topic name='Pain' location='w/pain.topic'/>");
			out.println(" </timePeriod>");
			out.println(" <timePeriod version='3.0' startDate='2026-01-01' endDate='2026-12-31'><topic name='Sleep'/></timePeriod>");
			out.println("</project>");
		}
		// Without this, a project read earlier in the run could be returned instead of the new
		// file.
		ProjectUtils.clearWorkspaceProjectsCache(PERSPECTIVE);
		// Core 1.0 and 2.0 plus workspace 3.0 make three periods; the workspace's 1.0 merges with
		// the core's 1.0 rather than adding a fourth.
		assertEquals(3, ProjectUtils.getTimePeriodsForCurrentProject(PERSPECTIVE).size());
		assertEquals(Arrays.asList("Falls", "Pain", "Sleep"), Arrays.asList(ProjectUtils.getTopicsNames(PERSPECTIVE)));
		assertEquals(Arrays.asList("Falls", "Pain"), Arrays.asList(ProjectUtils.getCoreTopicNames(PERSPECTIVE)));
		assertEquals("topics/falls.topic", ProjectUtils.findTopicInProject("Falls", "1.0").getLocation());
		// The workspace lookup matches pain in lowercase and returns the workspace location, while
		// the core lookup above keeps topics/falls.topic.
		assertEquals("w/pain.topic", ProjectUtils.findTopicInWorkspaceProject(PERSPECTIVE, "pain", "1.0").getLocation());
		assertEquals(Arrays.asList("1.0", "2.0", "3.0"), Arrays.asList(ProjectUtils.getAllVersionsForCurrentProject(PERSPECTIVE).toArray()));
		// Sleep's period ends 12-31-2026, and that day still counts; the next day gives no
		// version.
		assertEquals("3.0", ProjectUtils.getVersion(PERSPECTIVE, "Sleep", DateUtils.getDate("12-31-2026", DateUtils.DATE_FORMAT)));
		assertNull(ProjectUtils.getVersion(PERSPECTIVE, "Sleep", DateUtils.getDate("01-01-2027", DateUtils.DATE_FORMAT)));
		assertEquals("Pain", ProjectUtils.getPredefinedTopicName(PERSPECTIVE, "PAIN", DateUtils.getDate("03-01-2024", DateUtils.DATE_FORMAT)));
		assertEquals(Arrays.asList("Falls", "Pain"), ProjectUtils.getTopicNamesForSelectedDate(PERSPECTIVE, DateUtils.getDate("03-01-2024", DateUtils.DATE_FORMAT)));
		TimePeriod first = ProjectUtils.getTimePeriodForSelectedTopicVersion(PERSPECTIVE, "Falls", "1.0");
		// The written file has no buckets, so Bucket A comes from the core project's 2024 period.
		assertEquals("Bucket A", ProjectUtils.getBucketDescriptionForCurrentProject(PERSPECTIVE, "a",
				DateUtils.getDate("01-01-2024", DateUtils.DATE_FORMAT), DateUtils.getDate("12-31-2024", DateUtils.DATE_FORMAT)));
		assertEquals(first.getBucket(), ProjectUtils.getBucketsByDates(ProjectUtils.getCurrentProject(),
				DateUtils.getDate("01-01-2024", DateUtils.DATE_FORMAT), DateUtils.getDate("12-31-2024", DateUtils.DATE_FORMAT), new BigDecimal("1.0")));
		assertEquals(2, ProjectUtils.getTimePeriodsForSelectedTopicName(PERSPECTIVE, "falls").size());
	}

	@Test
	public void settingsAreKeptInTheWorkspace() throws Exception {
		File other = File.createTempFile("other", ".properties");
		try (PrintWriter out = new PrintWriter(other)) {
			out.println("other.setting=1");
		}
		// Reading another file this way leaves the program's own settings untouched, as the stored
		// check below confirms.
		assertEquals("1", PropertiesUtil.getPropertiesFile(other.getPath()).getProperty("other.setting"));
		// setProperty writes the settings file at once, so reading getFileName() straight from
		// disk finds on.
		PropertiesUtil.setProperty("qms.test.setting", "on");
		assertEquals("on", PropertiesUtil.getProperty("qms.test.setting"));
		Properties stored = new Properties();
		try (FileInputStream in = new FileInputStream(PropertiesUtil.getFileName())) {
			stored.load(in);
		}
		assertEquals("on", stored.getProperty("qms.test.setting"));
		assertNull(stored.getProperty("other.setting"));
		// as at a new start, before anything read the settings
		Field loaded = PropertiesUtil.class.getDeclaredField("props");
		loaded.setAccessible(true);
		loaded.set(null, null);
		// With nothing loaded, removing must still take the key out of the stored file, as the
		// fresh read below shows.
		PropertiesUtil.removeProperty("qms.test.setting");
		assertEquals("off", PropertiesUtil.getProperty("qms.test.setting", "off"));
		assertNull(PropertiesUtil.getPropertiesFile(PropertiesUtil.getFileName()).getProperty("qms.test.setting"));
	}
}
