/*
 * Runs skip, edit and measure logic for one model or topic through a core expression engine. The
 * constructor builds a Context that holds topic values, a tables source, a method factory and any
 * data resources contributed for the current perspective. It then keeps tracing in step with a
 * logging preference. Resources are attached with setSkipFile, setEditFile and setMeasuresFile.
 * Each run method stamps the shared context with its execution type before delegating, and a
 * warning-severity engine exception becomes a null result. shutdown removes the service from the
 * ServiceContext given to setContext, so setContext must be called before shutdown.
 */
package org.brinorel.qms.expression.service;

import java.io.File;
import java.net.MalformedURLException;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.brinorel.qms.datamodel.Model;
import org.brinorel.qms.datamodel.Question;
import org.brinorel.qms.edit.engine.data.EditResult;
import org.brinorel.qms.expression.Mode;
import org.brinorel.qms.expression.engine.adapter.Context;
import org.brinorel.qms.expression.engine.adapter.IDemographic;
import org.brinorel.qms.expression.engine.adapter.IResident;
import org.brinorel.qms.expression.engine.data.Result;
import org.brinorel.qms.expression.engine.exception.ExpressionEngineException;
import org.brinorel.qms.expression.engine.provider.MethodFactory;
import org.brinorel.qms.expression.engine.provider.QMSExpressionLogger;
import org.brinorel.qms.expression.engine.provider.QMSTablesAdapter;
import org.brinorel.qms.expression.engine.utils.IExternalDataResolver;
import org.brinorel.qms.expression.module.listeners.ModuleAdapter;
import org.brinorel.qms.expression.module.listeners.ModuleAdapterFactory;
import org.brinorel.qms.expression.service.util.ExternalDataResolver;
import org.brinorel.qms.measure.Measures;
import org.brinorel.qms.rcp.util.ExtensionPointUtils;
import org.brinorel.qms.resource.manager.QMSProjectResources;
import org.brinorel.qms.service.IQMSService;
import org.brinorel.qms.service.ServiceContext;
import org.brinorel.qms.skip.Topic;
import org.brinorel.qms.util.PerspectiveUtils;

/**
 * Plug-in service for creating and running logic for question driven events
 *
 * @see IQMSService
 */
public class ExpressionService implements IQMSService {
  /** Preference key that switches expression tracing on or off */
  public static final String EXPRESSION_SERVICE_LOGGING = new StringBuilder(ExpressionService.class.getName()).append(".logging").toString();

  /** Data context */
  private Context ctx;
  /** Current model for this context */
  private Model module = null;

  /**
   * Core engine that holds the loaded skip, edit and measure resources; created in initialize and
   * stopped by shutdown.
   */
  private org.brinorel.qms.expression.core.engine.ExpressionService expService = null;
  /**
   * Set only by setEditFile and cleared by shutdown, so grid validation returns null until an edit
   * resource has been attached.
   */
  private EditEngineHelper eeHelper = null;
  private final IPreferenceStore preferenceStore;
  /**
   * Kept in a field so that shutdown removes the same listener instance that the constructor
   * added.
   */
  private final IPropertyChangeListener listener;
  private ServiceContext serviceCtx = null;
  /**
   * Becomes true only in shutdown and is reported by isShutdown.
   */
  private boolean shutdownCheck = false;

  /**
   * Creates a service for the given model
   *
   * @param m model for this service
   * @param qpr everything needed to run this service (model, skip, edit, measure)
   */
  public ExpressionService(final Model m, final QMSProjectResources qpr, final String moduleName) {
    // Must come before setLogging, because tracers are registered on the configuration of the ctx
    // that initialize creates.
    this.initialize(m, qpr);
    this.preferenceStore = ServicePlugin.getDefault().getPreferenceStore();
    // Applies the stored value once; the listener below handles later changes.
    this.setLogging(preferenceStore.getBoolean(EXPRESSION_SERVICE_LOGGING));
    this.listener = new IPropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent event) {
        String prop = event.getProperty();
        // Other preference keys are ignored, and the value is read back from the store rather than
        // taken from the event.
        if (prop.equals(EXPRESSION_SERVICE_LOGGING)) {
          setLogging(preferenceStore.getBoolean(EXPRESSION_SERVICE_LOGGING));
        }
      }
    };
    preferenceStore.addPropertyChangeListener(listener);
  }

  /**
   * Run a validation logic on a given question
   *
   * @param questionInTopic identifier of the topic to run edit logic in the format <topicId.questionId>
   * @throws ExpressionEngineException if configuration or runtime issues
   */
  public Result validate(final String questionInTopic) throws ExpressionEngineException {
    try {
      // A single ctx is shared by skip, edit and measure runs, so every run method sets the
      // execution type first.
      ctx.setExecutionType(org.brinorel.qms.expression.core.engine.ExpressionService.Type.Edit);
      return expService.runEdits(ctx, questionInTopic, Mode.ANY);
    } catch (ExpressionEngineException eee) {
      // handleException returns null only for WARN, so the caller gets a null Result; any other
      // severity is rethrown.
      return (Result) handleException(eee);
    }
  }

  /**
   * Run a validation logic for a list of questions
   *
   * @param questions list of questions to run validation logic on
   */
  @SuppressWarnings("unchecked")
  public Map<Integer, Map<String, EditResult>> validate(final List<Question> questions) throws ExpressionEngineException {
    try {
      ctx.setExecutionType(org.brinorel.qms.expression.core.engine.ExpressionService.Type.Edit);
      // A null result here means no edit resource has been set through setEditFile.
      if (eeHelper == null)
        return null;
      return eeHelper.executeGridEdits(ctx, questions);
    } catch (ExpressionEngineException eee) {
      // The unchecked cast is always applied to null, because handleException either returns null
      // or throws.
      return (Map<Integer, Map<String, EditResult>>) handleException(eee);
    }
  }

  /**
   * Run skip logic for a given question
   *
   * @param questionInTopic identifier of the topic to run skip logic in the format <topicId.questionId>
   * @throws ExpressionEngineException if configuration or runtime issues
   */
  public Result runSkipLogic(final String questionInTopic) throws ExpressionEngineException {
    try {
      ctx.setExecutionType(org.brinorel.qms.expression.core.engine.ExpressionService.Type.Skip);
      return expService.runSkip(ctx, questionInTopic);
    } catch (ExpressionEngineException eee) {
      return (Result) handleException(eee);
    }
  }

  /**
   * @return context for service
   */
  public Context getCtx() {
    return ctx;
  }

  /**
   * @param ctx context for service
   */
  public void setCtx(final Context ctx) {
    this.ctx = ctx;
  }

  /**
   * Run all measure logic for a given list of measure names
   *
   * @param measureIds measure names to run measure logic on
   * @throws ExpressionEngineException if configuration or runtime issues
   */
  public List runMeasures(final List measureIds) throws ExpressionEngineException {
    try {
      ctx.setExecutionType(org.brinorel.qms.expression.core.engine.ExpressionService.Type.Measure);
      return expService.runMeasures(ctx, measureIds);
    } catch (ExpressionEngineException eee) {
      return (List) handleException(eee);
    }
  }

  public void start() {
    // The adapter is started with ctx before notifyChanged passes it the module.
    ModuleAdapter mAdapter = (ModuleAdapter)ModuleAdapterFactory.getInstance().adapt(module, ModuleAdapter.class);
    mAdapter.start(ctx);
    mAdapter.notifyChanged(module);
  }

  public Object perform() {
    // Does nothing and always returns null.
    return null;
  }

  public void setContext(final ServiceContext serviceCtx) {
    this.serviceCtx = serviceCtx;
    // Each call builds a new resolver on the given ServiceContext and registers it on ctx's
    // configuration.
    IExternalDataResolver edr = new ExternalDataResolver(serviceCtx);
    this.ctx.getConfiguration().registerExternalDataResolver(edr);
  }

  public Integer shutdown() {
    // Clears every adapter on the model's list, not only those this service attached.
    module.eAdapters().clear();
    expService.shutdown();
    preferenceStore.removePropertyChangeListener(listener);
    eeHelper = null;
    // The trimmed model name is the key the factory uses when it adds the service.
    this.serviceCtx.removeService(module.getName().trim());
    shutdownCheck = true;
    return null;
  }

  public Context getDataContext() {
    return ctx;
  }

  public void setLogging(final boolean enable) {
    // Log files go in the workspace instance directory; for example, a workDir of "/ws" gives
    // "/ws/skip.log".
    String workDir = Platform.getInstanceLocation().getURL().getFile();
    try {
      // With false the tracers are unregistered, so tracing stops.
      if (enable) {
	// Each call with true registers new logger objects for all three types in place of the
	// existing tracers.
	ctx.getConfiguration().registerExpressionTracer(org.brinorel.qms.expression.core.engine.ExpressionService.Type.Skip,
	    new QMSExpressionLogger(new File(new StringBuilder(workDir).append("/").append("skip.log").toString()).toURL()));
	ctx.getConfiguration().registerExpressionTracer(org.brinorel.qms.expression.core.engine.ExpressionService.Type.Edit,
	    new QMSExpressionLogger(new File(new StringBuilder(workDir).append("/").append("edit.log").toString()).toURL()));
	ctx.getConfiguration().registerExpressionTracer(org.brinorel.qms.expression.core.engine.ExpressionService.Type.Measure,
	    new QMSExpressionLogger(new File(new StringBuilder(workDir).append("/").append("measure.log").toString()).toURL()));
      } else {
	ctx.getConfiguration().registerExpressionTracer(org.brinorel.qms.expression.core.engine.ExpressionService.Type.Skip, null);
	ctx.getConfiguration().registerExpressionTracer(org.brinorel.qms.expression.core.engine.ExpressionService.Type.Edit, null);
	ctx.getConfiguration().registerExpressionTracer(org.brinorel.qms.expression.core.engine.ExpressionService.Type.Measure, null);
      }
    } catch (MalformedURLException e) {
    }
  }

  public void resetLogFiles() {
    // Only the skip and edit loggers are reset; the measure tracer's log is left as it is.
    QMSExpressionLogger skipLogger = (QMSExpressionLogger) ctx.getConfiguration().getRegisteredExpressionTracer(org.brinorel.qms.expression.core.engine.ExpressionService.Type.Skip);
    if (skipLogger != null) {
      skipLogger.resetLogger();
    }
    QMSExpressionLogger editLogger = (QMSExpressionLogger) ctx.getConfiguration().getRegisteredExpressionTracer(org.brinorel.qms.expression.core.engine.ExpressionService.Type.Edit);
    if (editLogger != null) {
      editLogger.resetLogger();
    }
  }

  public void setSkipFile(final Topic skip) {
    // Skip resource registered on the engine under the Skip type.
    expService.setResource(org.brinorel.qms.expression.core.engine.ExpressionService.Type.Skip, skip);
  }

  public void setEditFile(final org.brinorel.qms.edit.Topic edit) {
    expService.setResource(org.brinorel.qms.expression.core.engine.ExpressionService.Type.Edit, edit);
    // A new helper is built on each call so that it wraps the engine that now holds the edit
    // resource.
    this.eeHelper = new EditEngineHelper(expService);
  }

  public void setMeasuresFile(final Measures measures) {
    expService.setResource(org.brinorel.qms.expression.core.engine.ExpressionService.Type.Measure, measures);
  }

  private void initialize(final Model m, final QMSProjectResources qpr) {
    this.module = m;
    ctx = new Context();
    // The end date is assigned only when a start date exists.
    if (qpr.getTopicStartDate() != null) {
      ctx.assign(Context.Type.CURRENT_TOPIC,"TOPIC_START_DATE",qpr.getTopicStartDate());
      ctx.assign(Context.Type.CURRENT_TOPIC,"TOPIC_END_DATE",qpr.getTopicEndDate());
    }
    ctx.getConfiguration().registerTablesDataSource(new QMSTablesAdapter());
    ctx.getConfiguration().registerMethodFactory(MethodFactory.getInstance());
    // The name is stored untrimmed, unlike the service key.
    ctx.assign(Context.Type.CURRENT_TOPIC, "TOPIC_NAME", module.getName());
    // Only topic models carry a version, so plain models get no TOPIC_VERSION.
    if (m instanceof org.brinorel.qms.topic.Topic) {
      ctx.assign(Context.Type.CURRENT_TOPIC, "TOPIC_VERSION", ((org.brinorel.qms.topic.Topic) module).getVersion());
    }
    expService = new org.brinorel.qms.expression.core.engine.ExpressionService();
    // Must follow the creation of ctx, because the resources are registered on its configuration.
    registerExternalDataServices();
  }

  private void registerExternalDataServices() {
    try {
      // Data resources are registered for each contributed element whose perspective attribute
      // equals the active perspective; an exception from any element ends the loop for the rest.
      IConfigurationElement[] configs = ExtensionPointUtils.getConfigurationElementsById("org.brinorel.qms.expression.service.dataResources");
      for (final IConfigurationElement config : configs) {
	if (config.getAttribute("perspective").equals(PerspectiveUtils.getCurrentPerspectiveId())) {
	  ctx.getConfiguration().registerDemographicResource((IDemographic) config.createExecutableExtension("demoResource"));
	  ctx.getConfiguration().registerResidentResource((IResident) config.createExecutableExtension("residentResource"));
	}
      }
    } catch (Exception e) {
    }
  }

  private Object handleException(ExpressionEngineException eee) throws ExpressionEngineException {
    // Only warnings are downgraded to a null return; every other severity reaches the caller.
    if (eee.getSeverity().equals(ExpressionEngineException.Severity.WARN))
      return null;
    else
      throw eee;
  }

  public boolean isShutdown() {
    return shutdownCheck;
  }

  public boolean isSupported(org.brinorel.qms.expression.core.engine.ExpressionService.Type type) {
    // Support for a type is whatever the engine reports as running for it.
    return expService.isRunning(type);
  }
}
