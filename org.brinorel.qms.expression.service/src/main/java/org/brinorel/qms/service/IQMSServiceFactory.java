package org.brinorel.qms.service;

import org.brinorel.qms.resource.manager.QMSProjectResources;
import org.brinorel.qms.service.exceptions.ServiceException;

/**
 * Makes the service of a module from its loaded resources.
 */
public interface IQMSServiceFactory {
	IQMSService createService(QMSProjectResources resources) throws ServiceException;
}
