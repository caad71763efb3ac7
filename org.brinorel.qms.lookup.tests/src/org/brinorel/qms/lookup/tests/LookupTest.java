/*
 * Checks the lookup layer against two sources of lookup types: definitions that ship with this
 * test bundle (diagnosis codes and tables, the DX and px aliases) and a workspace project file
 * that the class setup writes, declaring medications and procedures. The setup must run before any
 * test, because it makes the project current in the active session and writes the file that the
 * location and alias lookups read. Each test builds its own DateBasedVersioningCache, so objects
 * cached for one date never reach another lookup. Tests that block or copy files in the workspace
 * delete them in a finally block, so later location lookups see the project as it was.
 */
package org.brinorel.qms.lookup.tests;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.brinorel.qms.exception.QMSRuntimeException;
import org.brinorel.qms.lookup.data.objects.Code;
import org.brinorel.qms.lookup.data.objects.LookupObject;
import org.brinorel.qms.lookup.dataaccess.CodesDAO;
import org.brinorel.qms.lookup.dataaccess.DataLookupObjectFactory;
import org.brinorel.qms.lookup.dataaccess.ICodesDAO;
import org.brinorel.qms.lookup.dataaccess.ITablesDAO;
import org.brinorel.qms.lookup.execeptions.ProviderException;
import org.brinorel.qms.lookup.filters.CommonCodesFilter;
import org.brinorel.qms.lookup.filters.DateBasedVersioningCache;
import org.brinorel.qms.lookup.filters.DateFilter;
import org.brinorel.qms.lookup.helpers.LookupFilter;
import org.brinorel.qms.lookup.util.LookupLocationFinder;
import org.brinorel.qms.lookup.util.LookupUtils;
import org.brinorel.qms.session.SessionManager;
import org.brinorel.qms.util.DateUtils;
import org.brinorel.qms.util.ProjectUtils;
import org.brinorel.qms.util.QmsConstants;
import org.junit.BeforeClass;
import org.junit.Test;

/** Lookup codes, tables and types through the CSV data provider, with codes in this bundle and in the test workspace. */
public class LookupTest {
	/**
	 * Used both as the session name and as the folder name under the workspace path.
	 */
	static final String PROJECT = "qms.lookup.test";
	static Date june;

	/**
	 * Resolves a path inside the workspace project folder; an empty path gives the folder itself,
	 * which the setup creates before writing the project file.
	 */
	static File workspaceFile(String path) {
		return new File(ProjectUtils.getWorkspacePath() + PROJECT, path);
	}

	@BeforeClass
	public static void makeTheProjectCurrent() throws Exception {
		// Sets up a new session manager, makes the project's session active and stores the project
		// as the current project, the state in which the lookups below run.
		SessionManager sessions = SessionManager.newInstance();
		sessions.setActiveSession(PROJECT);
		sessions.getSession(PROJECT).setAttribute(QmsConstants.CURRENT_PROJECT_KEY, ProjectUtils.getProject(PROJECT));
		workspaceFile("").mkdirs();
		// Declares medications, with alias rx, at a file that only the import test creates, and
		// procedures, with only a description, whose location the save test checks before and
		// after saving.
		try (PrintWriter out = new PrintWriter(workspaceFile(PROJECT + ".project"))) {
			out.println("<project xmlns='http://www.brinorel.org/qms/project' name='" + PROJECT + "'>");
			out.println(" <lookupCode type='medications' alias='rx' description='Medications' location='codes/medications.csv'/>");
			out.println(" <lookupCode type='procedures' description='Workspace procedures' location='codes/procedures.csv'/>");
			out.println("</project>");
		}
		// The reference date for most tests; the format puts the month first, as the dates in the
		// CSV header test show.
		june = DateUtils.getDate("06-01-2024", DateUtils.DATE_FORMAT);
	}

	@Test
	public void codesValidOnTheDateAreFound() throws Exception {
		// The upper-case alias DX reaches the diagnosis codes. On this date only two codes pass
		// the date filter: A01 and one other. B01 and C01 are filtered out, so getAllCodes has
		// size 2.
		ICodesDAO dao = DataLookupObjectFactory.getCodesDAO("DX", new DateBasedVersioningCache(june));
		assertEquals("Fall with injury", dao.get("A01").getDescription());
		assertEquals("fall", dao.get("A01").getGenericName());
		assertNull(dao.get("B01"));
		assertNull(dao.get("C01"));
		assertEquals(2, dao.getAllCodes().size());
		// A cache dated one year earlier sees B01, so the version of a code that a lookup sees
		// depends on the cache's date. The lookup also leaves an entry keyed by the type name plus
		// CodesDAO.cache_suffix.
		DateBasedVersioningCache older = new DateBasedVersioningCache(DateUtils.getDate("06-01-2023", DateUtils.DATE_FORMAT));
		assertEquals("Old fall code", DataLookupObjectFactory.getCodesDAO("diagnosis", older).get("B01").getDescription());
		assertTrue(older.isCached("diagnosis" + CodesDAO.cache_suffix));
	}

	@Test
	public void saveWritesTheCodesToTheWorkspaceCopy() throws Exception {
		// Before any save, the location is the relative path declared in the workspace project
		// file, even though px is an alias that this file does not declare.
		assertEquals("codes/procedures.csv", LookupLocationFinder.findCodesLocation("procedures", PROJECT));
		ICodesDAO dao = DataLookupObjectFactory.getCodesDAO("px", new DateBasedVersioningCache(june));
		// Updating an unchanged code rewrites the whole list to the workspace copy. The header has
		// seven columns, and P01's last three fields are empty. After the save, the location
		// lookup returns the copy's full path instead of the relative one.
		dao.update(dao.get("P01"));
		File copy = workspaceFile("codes/procedures.csv");
		assertEquals(Arrays.asList("id,description,startDate,endDate,genericName,externalCd,persistId",
				"P01,Physiotherapy,01-01-2024,12-31-2024,,,"), Files.readAllLines(copy.toPath()));
		assertEquals(copy.getPath(), new File(LookupLocationFinder.findCodesLocation("procedures", PROJECT)).getPath());
	}

	@Test
	public void importCopiesAFileIntoTheWorkspace() throws Exception {
		// The imported file has only four of the seven columns. importData copies it to the
		// location declared for rx, and a fresh DAO and cache then find M01 there.
		File file = File.createTempFile("medications", ".csv");
		try (PrintWriter out = new PrintWriter(file)) {
			out.println("id,description,startDate,endDate");
			out.println("M01,Aspirin,01-01-2024,06-01-2024");
		}
		((CodesDAO) DataLookupObjectFactory.getCodesDAO("rx", new DateBasedVersioningCache(june))).importData(file.getPath(), PROJECT);
		assertTrue(workspaceFile("codes/medications.csv").isFile());
		assertEquals("Aspirin", DataLookupObjectFactory.getCodesDAO("rx", new DateBasedVersioningCache(june)).get("M01").getDescription());
	}

	@Test
	public void tablesGiveTheirCodes() throws Exception {
		// On the reference date Falls 1.0 has one table, FALLS_DX, whose codes come back in order.
		// OLD_DX is found only with the earlier date. An unknown table gives an empty list, not
		// null.
		ITablesDAO dao = DataLookupObjectFactory.getTableDAO("dx", new DateBasedVersioningCache(june));
		assertEquals(Arrays.asList("A01", "A02"), dao.getCodesFromTable("Falls", "1.0", "FALLS_DX"));
		assertEquals(1, dao.getAllTables("Falls", "1.0").size());
		assertNull(dao.getTable("Falls", "1.0", "OLD_DX"));
		assertEquals("OLD_DX", DataLookupObjectFactory.getTableDAO("dx", new DateBasedVersioningCache(DateUtils.getDate("06-01-2023",
				DateUtils.DATE_FORMAT))).getTable("Falls", "1.0", "OLD_DX").getName());
		assertEquals(Collections.emptyList(), dao.getCodesFromTable("Falls", "1.0", "NO_SUCH_TABLE"));
	}

	@Test
	public void providerFailuresReachTheCaller() throws Exception {
		// An undeclared type fails with QMSRuntimeException somewhere between creating the DAO and
		// calling get, since the try block covers both.
		try {
			DataLookupObjectFactory.getCodesDAO("unlisted", new DateBasedVersioningCache(june)).get("A01");
			fail();
		} catch (QMSRuntimeException expected) {
		}
		// procedures has code files but no table type (see the table-type list in the last test
		// but two), so asking for its tables throws ProviderException.
		ITablesDAO tables = DataLookupObjectFactory.getTableDAO("px", new DateBasedVersioningCache(june));
		try {
			tables.getAllTables("Falls", "1.0");
			fail();
		} catch (ProviderException expected) {
		}
		try {
			((CodesDAO) DataLookupObjectFactory.getCodesDAO("rx", new DateBasedVersioningCache(june))).importData("no/such/file.csv", PROJECT);
			fail();
		} catch (IOException expected) {
		}
		ICodesDAO dao = DataLookupObjectFactory.getCodesDAO("dx", new DateBasedVersioningCache(june));
		Code code = dao.get("A01");
		// A directory with the copy's file name makes writing the copy fail with
		// QMSRuntimeException. The directory is removed in the finally block, so later writes of
		// the diagnosis copy are not blocked.
		File blocked = workspaceFile("codes/diagnosis.csv");
		blocked.mkdirs();
		try {
			dao.update(code);
			fail();
		} catch (QMSRuntimeException expected) {
		} finally {
			blocked.delete();
		}
	}

	@Test
	public void typesDescriptionsAndAliasesComeFromBothProjects() throws Exception {
		// The type lists merge both sources in sorted order. A description is found from an alias
		// or from a type name. A type is found from its description. getUniqueType ignores case
		// ("RX" matches the declared rx) and gives null for an unknown name.
		assertEquals(Arrays.asList("diagnosis", "medications", "procedures"), new java.util.ArrayList<String>(LookupUtils.getAllLookupCodeTypes()));
		assertEquals(Arrays.asList("diagnosis"), new java.util.ArrayList<String>(LookupUtils.getAllLookupTableTypes()));
		assertEquals("Diagnoses", LookupUtils.getCodeDescription("DX"));
		assertEquals("Workspace procedures", LookupUtils.getCodeDescription("procedures"));
		assertEquals("Diagnosis tables", LookupUtils.getTableDescription("dxt"));
		assertEquals("medications", LookupUtils.getCodeType("Medications"));
		assertEquals("diagnosis", LookupUtils.getTableType("Diagnosis tables"));
		assertEquals("medications", LookupUtils.getUniqueType("RX"));
		assertNull(LookupUtils.getUniqueType("unknown"));
		assertTrue(LookupUtils.getContributedLookupCacheFromProduct(PROJECT) instanceof DateBasedVersioningCache);
		assertEquals("platform:/plugin/org.brinorel.qms.lookup.tests/LOOKUP/", LookupUtils.getProjectArtifactsURL());
		// A table location is relative until a workspace copy exists; then it is the copy's full
		// path. The copy is deleted in the finally block so the relative form comes back. A type
		// with no tables gives null.
		assertEquals("tables/falls-diagnosis.csv", LookupLocationFinder.findTablesLocation(PROJECT, "Falls", "1.0", "diagnosis"));
		File copy = workspaceFile("tables/falls-diagnosis.csv");
		copy.getParentFile().mkdirs();
		copy.createNewFile();
		try {
			assertEquals(copy.getPath(), new File(LookupLocationFinder.findTablesLocation(PROJECT, "Falls", "1.0", "diagnosis")).getPath());
		} finally {
			copy.delete();
		}
		assertNull(LookupLocationFinder.findTablesLocation(PROJECT, "Falls", "1.0", "procedures"));
	}

	@Test
	public void codesWithAndWithoutDatesSortAndHash() throws Exception {
		// Two codes that share the first constructor argument are equal and hash alike even though
		// their second argument and dates differ. In sorting, the undated code goes before the
		// dated one.
		Code dated = new Code("A", "1");
		dated.setData(Code.startDate, new Date(100));
		dated.setData(Code.endDate, new Date(200));
		Code undated = new Code("A", "2");
		assertEquals(new java.util.HashSet<Code>(Arrays.asList(dated)), new java.util.HashSet<Code>(Arrays.asList(undated)));
		List<Code> codes = new java.util.ArrayList<Code>(Arrays.asList(dated, undated));
		Collections.sort(codes);
		assertEquals(Arrays.asList(undated, dated), codes);
	}

	@Test
	public void filtersKeepDatedCodesAndBothEndsOfTheirRange() throws Exception {
		// CommonCodesFilter keeps under UNFILTERED_CODE only the code that has dates and drops B,
		// which has none. DateFilter keeps both ends of the range: times 100 and 200 keep the
		// code, while 99 and 201 leave FILTERED_CODE empty.
		Code dated = new Code("A", "1");
		dated.setData(Code.startDate, new Date(100));
		dated.setData(Code.endDate, new Date(200));
		List<Code> codes = Arrays.asList(dated, new Code("B", "2"));
		assertEquals(Arrays.asList(dated), new CommonCodesFilter().filter(codes).get(LookupFilter.UNFILTERED_CODE));
		for (long time : new long[] { 100, 200 }) {
			assertEquals(Arrays.asList(dated), new DateFilter(new Date(time)).filter(Arrays.asList(dated)).get(LookupFilter.FILTERED_CODE));
		}
		for (long time : new long[] { 99, 201 }) {
			List<? extends LookupObject> none = new DateFilter(new Date(time)).filter(Arrays.asList(dated)).get(LookupFilter.FILTERED_CODE);
			assertTrue(none.isEmpty());
		}
	}
}
