/*
 * Checks the expression service against a small topic that loadTheTopic writes to a temporary file
 * and loads before each test, together with a form value placed in the current perspective's
 * session. Each test builds its service through the instance's factory from resources(), which
 * pairs that topic with newly created skip, edit and measure models. The tests then cover the
 * registry kept in the factory's service context and the values start maps into the data context.
 * They also cover updates that follow model changes, data read from another module, the grouping
 * of grid edits, the logging preference and shutdown.
 */
package org.brinorel.qms.expression.service;

import static org.junit.Assert.*;

import java.io.File;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MultiHashMap;
import org.brinorel.qms.datamodel.Answer;
import org.brinorel.qms.datamodel.DatamodelFactory;
import org.brinorel.qms.datamodel.Question;
import org.brinorel.qms.edit.EditFactory;
import org.brinorel.qms.edit.engine.data.EditResult;
import org.brinorel.qms.expression.Mode;
import org.brinorel.qms.expression.engine.adapter.Context;
import org.brinorel.qms.expression.engine.data.DataTypes;
import org.brinorel.qms.expression.engine.exception.MethodException;
import org.brinorel.qms.expression.service.util.ExternalDataResolver;
import org.brinorel.qms.form.validation.FormData;
import org.brinorel.qms.measure.MeasureFactory;
import org.brinorel.qms.resource.manager.QMSProjectResources;
import org.brinorel.qms.service.exceptions.ServiceException;
import org.brinorel.qms.session.SessionManager;
import org.brinorel.qms.skip.SkipFactory;
import org.brinorel.qms.topic.DocumentRoot;
import org.brinorel.qms.topic.Topic;
import org.brinorel.qms.topic.util.DataModelUtil;
import org.brinorel.qms.topic.util.TopicResourceFactoryImpl;
import org.brinorel.qms.util.PerspectiveUtils;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.junit.Before;
import org.junit.Test;

/** The expression service on a topic built from the resource manager's models, in the default perspective's session. */
public class ExpressionServiceTest {
	static final String Q = "//@topic/@category.0/@question.";
	ExpressionServiceFactory factory = new ExpressionServiceFactory();
	Topic topic;

	@Before
	public void loadTheTopic() throws Exception {
		File file = File.createTempFile("falls", ".topic");
		try (PrintWriter out = new PrintWriter(file)) {
			// The name " Falls " is padded so the tests can tell the trimmed registry key from the
			// untrimmed TOPIC_NAME.
			out.println("<topic xmlns='http://www.brinorel.org/qms/topic' name=' Falls ' version='2.0'><category description='General'>");
			// Q1's selection points to its first answer, whose name "1" becomes the context value.
			out.println("<question name='Q1' selected='" + Q + "0/@answer.0'><answer name='1'/><answer name='2'/></question>");
			// CB selects both answers, and the second is marked notAssessed, which the context
			// reports with a "|NA" suffix.
			out.println("<question name='CB' displayType='CHECKBOX' selected='" + Q + "1/@answer.0 " + Q + "1/@answer.1'>"
					+ "<answer name='A'/><answer name='B' notAssessed='true'/></question>");
			// DOB is a DATE question whose padded description is trimmed to "01-02-1950" in the
			// context.
			out.println("<question name='DOB' displayType='DATE' selected='" + Q + "2/@answer.0'><answer name='dob' description=' 01-02-1950 '/></question>");
			out.println("<question name='G' selected='" + Q + "3/@answer.0'><answer name='grid'>");
			// Grid row 1 selects the value "bad", and G2's second row selects nothing; these are
			// the cases the grid tests look for.
			out.println(" <question name='G1'><answer name='x'/><row><selected name='x'/></row><row><selected name='bad'/></row></question>");
			out.println(" <question name='G2'><answer name='y'/><row><selected name='y'/></row><row/></question>");
			out.println("</answer></question></category>");
			// TYPE has no selection and maps to null; the rule names M1 and M2 become
			// LOADED_MEASURES.
			out.println("<category description=' Type of Assessment '><question name='TYPE'/></category><rule name='M1'/><rule name='M2'/></topic>");
		}
		Resource resource = new TopicResourceFactoryImpl().createResource(URI.createFileURI(file.getPath()));
		resource.load(null);
		topic = ((DocumentRoot) resource.getContents().get(0)).getTopic();
		// The form map is stored in the current perspective's session under
		// "AssessmentDetermination", and start maps its entries into the context, such as ADMIT as
		// a Date.
		Map<String, FormData> form = new HashMap<String, FormData>();
		form.put("ADMIT", new FormData("01-01-2024", DataTypes.Type.Date));
		SessionManager.newInstance().getSession(PerspectiveUtils.getCurrentPerspectiveId()).setAttribute("AssessmentDetermination", form);
	}

	QMSProjectResources resources() {
		QMSProjectResources resources = new QMSProjectResources();
		resources.setTopic(topic);
		resources.setSkip(SkipFactory.eINSTANCE.createTopic());
		resources.setEdit(EditFactory.eINSTANCE.createTopic());
		resources.setMeasure(MeasureFactory.eINSTANCE.createMeasures());
		return resources;
	}

	/**
	 * Indexes into the lists DataModelUtil returns for the topic and for the chosen category.
	 */
	Question question(int category, int index) {
		return DataModelUtil.hideQuestions(DataModelUtil.hideCategories(topic).get(category)).get(index);
	}

	@Test
	public void factoryMakesServicesForTopicsAndModels() throws Exception {
		ExpressionService service = (ExpressionService) factory.createService(resources());
		// The service is registered under the trimmed name "Falls", while TOPIC_NAME keeps the
		// padded " Falls ".
		assertSame(service, factory.getServiceContext().getService("Falls"));
		assertTrue(service.isSupported(org.brinorel.qms.expression.core.engine.ExpressionService.Type.Edit));
		assertEquals(" Falls ", service.getDataContext().lookup(Context.Type.CURRENT_TOPIC).get("TOPIC_NAME"));
		assertEquals("2.0", service.getDataContext().lookup(Context.Type.CURRENT_TOPIC).get("TOPIC_VERSION"));
		QMSProjectResources model = new QMSProjectResources();
		model.setModel(DatamodelFactory.eINSTANCE.createModel());
		// The trailing space is trimmed for the registry key as well, so this model service is
		// found under "Intake".
		model.getModel().setName("Intake ");
		assertNotNull(factory.createService(model));
		assertNotNull(factory.getServiceContext().getService("Intake"));
		try {
			// Resources with neither a topic nor a model must make createService throw
			// ServiceException.
			factory.createService(new QMSProjectResources());
			fail();
		} catch (ServiceException expected) {
		}
	}

	@Test
	public void startMapsTheAnswersAndFormValuesIntoTheContext() throws Exception {
		ExpressionService service = (ExpressionService) factory.createService(resources());
		service.start();
		Context ctx = service.getDataContext();
		assertEquals(Arrays.asList("1"), ctx.getVariableValueByVariableName("Q1", Mode.ANY));
		assertEquals(Arrays.asList("A", "B|NA"), ctx.getVariableValueByVariableName("CB", Mode.ANY));
		assertEquals(Arrays.asList("01-02-1950"), ctx.getVariableValueByVariableName("DOB", Mode.ANY));
		assertEquals(DataTypes.Type.Date, ctx.getVariableDataType("DOB"));
		assertEquals(Arrays.asList("01-01-2024"), ctx.getVariableValueByVariableName("ADMIT", Mode.ANY));
		assertEquals(DataTypes.Type.Date, ctx.getVariableDataType("ADMIT"));
		assertEquals(Arrays.asList("M1", "M2"), ctx.getVariableValueByVariableName("LOADED_MEASURES", Mode.ANY));
		assertNull(ctx.getVariableValueByVariableName("TYPE", Mode.ANY));
		// POSSIBLE_ANSWERS gives the answer count as a string, and GRID_QUESTIONS maps a row
		// question to the question holding its grid.
		assertEquals("2", ctx.lookup(Context.Type.POSSIBLE_ANSWERS).get("CB"));
		assertEquals("G", ctx.lookup(Context.Type.GRID_QUESTIONS).get("G2"));
		assertEquals(" Falls ", ctx.lookup(Context.Type.CURRENT_TOPIC).get("TOPIC_NAME"));
		// In GRID mode the value maps each row index to a MultiHashMap of question name to that
		// row's selections. Row 1 holds G1's ["bad"] and G2's empty list, each wrapped in the
		// collection the MultiHashMap keeps for the key.
		Map<Integer, MultiHashMap> grid = (Map<Integer, MultiHashMap>) ctx.getVariableValueByVariableName("G", Mode.GRID);
		assertEquals(Arrays.asList(Arrays.asList("bad")), grid.get(1).get("G1"));
		assertEquals(Arrays.asList(Collections.emptyList()), grid.get(1).get("G2"));
	}

	@Test
	public void changedAnswersUpdateTheContext() throws Exception {
		ExpressionService service = (ExpressionService) factory.createService(resources());
		service.start();
		Context ctx = service.getDataContext();
		Question q1 = question(0, 0);
		// Selections, descriptions and grid rows are changed on the model after start, with no
		// restart, and the context is expected to follow.
		q1.getSelected().set(0, q1.getAnswer().get(1));
		assertEquals(Arrays.asList("2"), ctx.getVariableValueByVariableName("Q1", Mode.ANY));
		Answer dob = question(0, 2).getAnswer().get(0);
		dob.eSet(dob.eClass().getEStructuralFeature("description"), "03-04-1960");
		assertEquals(Arrays.asList("03-04-1960"), ctx.getVariableValueByVariableName("DOB", Mode.ANY));
		Question g1 = question(0, 3).getAnswer().get(0).getQuestion().get(0);
		// Clearing row 1 of G1 leaves its ANY value empty and its row 1 entry an empty list.
		g1.getRow().get(1).getSelected().clear();
		assertEquals(Collections.emptyList(), ctx.getVariableValueByVariableName("G1", Mode.ANY));
		assertEquals(Arrays.asList(Collections.emptyList()), ((Map<Integer, MultiHashMap>) ctx.getVariableValueByVariableName("G", Mode.GRID)).get(1).get("G1"));
	}

	@Test
	public void externalDataComesFromAnotherModulesService() throws Exception {
		((ExpressionService) factory.createService(resources())).start();
		ExternalDataResolver resolver = new ExternalDataResolver(factory.getServiceContext());
		assertEquals(Arrays.asList("01-02-1950"), resolver.resloveData("Falls", "DOB", Mode.ANY));
		assertEquals(DataTypes.Type.Date, resolver.resloveType("Falls", "DOB"));
		// A blank module name must fail with "not been specified", while a name with no started
		// service must fail with "not been started".
		for (String module : new String[] { " ", "Sleep" }) {
			try {
				resolver.resloveData(module, "DOB", Mode.ANY);
				fail(module);
			} catch (MethodException expected) {
				assertTrue(expected.getMessage().contains(module.trim().isEmpty() ? "not been specified" : "not been started"));
			}
		}
		try {
			resolver.resloveType("Sleep", "DOB");
			fail();
		} catch (MethodException expected) {
		}
	}

	@Test
	public void gridEditsAreGroupedByRow() throws Exception {
		// The stub engine returns a result for a single row whose input contains "bad", for G1 in
		// GRID mode and for G2 in ITERATEGRIDROWS mode, and null otherwise. The helper is expected
		// to file the row result under index 1 and both whole-grid results under -1.
		org.brinorel.qms.expression.core.engine.ExpressionService engine = new org.brinorel.qms.expression.core.engine.ExpressionService() {
			public EditResult runEdits(Context ctx, String question, Mode mode) {
				boolean bad = mode == Mode.SINGLE && ((List<?>) ctx.lookup(Context.Type.INPUT).get(question)).contains("bad");
				return bad || (mode == Mode.GRID && question.equals("G1")) || (mode == Mode.ITERATEGRIDROWS && question.equals("G2")) ? new EditResult() : null;
			}
		};
		ExpressionService service = (ExpressionService) factory.createService(resources());
		List<Question> grid = question(0, 3).getAnswer().get(0).getQuestion();
		Map<Integer, Map<String, EditResult>> results = new EditEngineHelper(engine).executeGridEdits(service.getDataContext(), grid);
		assertEquals(2, results.size());
		assertEquals(Collections.singleton("G1"), results.get(1).keySet());
		assertEquals(new java.util.HashSet<String>(Arrays.asList("G1", "G2")), results.get(-1).keySet());
		// The service's own engine holds only the empty edit model from resources(), so validating
		// the same grid gives an empty map.
		assertTrue(service.validate(grid).isEmpty());
	}

	@Test
	public void loggingPreferenceSwitchesTheTracersAndLogsReset() throws Exception {
		// Logging is switched off before the service exists, so it starts with no tracers;
		// switching it on afterwards reaches the service only through its preference listener.
		ServicePlugin.getDefault().getPreferenceStore().setValue(ExpressionService.EXPRESSION_SERVICE_LOGGING, false);
		ExpressionService service = (ExpressionService) factory.createService(resources());
		assertNull(service.getDataContext().getConfiguration().getRegisteredExpressionTracer(org.brinorel.qms.expression.core.engine.ExpressionService.Type.Skip));
		ServicePlugin.getDefault().getPreferenceStore().setValue(ExpressionService.EXPRESSION_SERVICE_LOGGING, true);
		// With no skip, edit or measure logic, these runs return null or an empty list, yet each
		// of them still writes trace lines.
		assertNull(service.runSkipLogic("Falls.Q1"));
		assertNull(service.validate("Falls.Q1"));
		assertTrue(service.runMeasures(Arrays.asList("M1")).isEmpty());
		File workspace = new File(Platform.getInstanceLocation().getURL().getFile());
		for (String log : new String[] { "skip.log", "edit.log", "measure.log" }) {
			assertFalse(log, Files.readAllLines(new File(workspace, log).toPath()).isEmpty());
		}
		// resetLogFiles empties skip.log and edit.log but leaves measure.log untouched, so
		// measure.log stays non-empty.
		service.resetLogFiles();
		assertEquals(0, new File(workspace, "skip.log").length());
		assertEquals(0, new File(workspace, "edit.log").length());
		assertTrue(new File(workspace, "measure.log").length() > 0);
	}

	@Test
	public void shutdownRemovesTheServiceFromItsContext() throws Exception {
		ExpressionService service = (ExpressionService) factory.createService(resources());
		service.start();
		// After shutdown the service must be gone from the context, report no running engine type
		// and leave no adapters on the topic.
		assertNull(service.shutdown());
		assertTrue(service.isShutdown());
		assertNull(factory.getServiceContext().getService("Falls"));
		assertFalse(service.isSupported(org.brinorel.qms.expression.core.engine.ExpressionService.Type.Skip));
		assertTrue(topic.eAdapters().isEmpty());
	}
}
