package org.brinorel.qms.service;

/**
 * A service that runs for one module (a topic or a model) of a project.
 */
public interface IQMSService {
}
