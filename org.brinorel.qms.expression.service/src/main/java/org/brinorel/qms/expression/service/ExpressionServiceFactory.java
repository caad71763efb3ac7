/*
 * Builds ExpressionService instances from project resources. All the services it builds share the
 * one ServiceContext held by this factory. When both are present, the model is chosen over the
 * topic, and its trimmed name becomes the key under which the service is registered. Engines are
 * attached for whichever skip, edit and measure resources exist. The service is then added to the
 * shared context and given it, which its shutdown later uses to remove itself.
 */
package org.brinorel.qms.expression.service;

import org.brinorel.qms.datamodel.Model;
import org.brinorel.qms.resource.manager.QMSProjectResources;
import org.brinorel.qms.service.IQMSService;
import org.brinorel.qms.service.IQMSServiceFactory;
import org.brinorel.qms.service.ServiceContext;
import org.brinorel.qms.service.exceptions.ServiceException;
import org.brinorel.qms.topic.Topic;

public class ExpressionServiceFactory implements IQMSServiceFactory {
  /**
   * Shared by every service this factory creates, with each one keyed by its trimmed name.
   */
  ServiceContext servContext = new ServiceContext();

	public IQMSService createService(QMSProjectResources qpr)
			throws ServiceException {
		ExpressionService expServ = null;
		String moduleName = null;
		if (qpr.getTopic() == null && qpr.getModel() == null) {
			throw new ServiceException(
					"Attempt made to create an expression service when there was no module or a topic specified.");
		}
		if (qpr.getModel() != null && expServ == null) {
			Model m = qpr.getModel();
			moduleName = m.getName().trim();
			expServ = new ExpressionService(m, qpr, moduleName);
		} else if (qpr.getTopic() != null) {
			Topic t = qpr.getTopic();
			moduleName = t.getName().trim();
			expServ = new ExpressionService(t, qpr, moduleName);
		}
		createEngines(expServ, qpr);
		servContext.addService(moduleName, expServ);
		expServ.setContext(servContext);
		return expServ;
	}

	private void createEngines(ExpressionService exps, QMSProjectResources qpr) {
		// A missing resource is simply not set; without an edit resource, grid validation on the
		// service returns null.
		if (qpr.getSkip() != null) {
			exps.setSkipFile(qpr.getSkip());
		}
		if (qpr.getEdit() != null) {
			exps.setEditFile(qpr.getEdit());
		}
		if (qpr.getMeasure() != null) {
			exps.setMeasuresFile(qpr.getMeasure());
		}
	}

  public ServiceContext getServiceContext() {
    return this.servContext;
  }
}
