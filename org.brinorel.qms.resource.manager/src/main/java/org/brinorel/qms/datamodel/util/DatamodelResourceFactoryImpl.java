package org.brinorel.qms.datamodel.util;

import org.brinorel.qms.project.util.ProjectResourceFactoryImpl;

/**
 * Reads and writes model files, plain XML as every QMS document.
 */
public class DatamodelResourceFactoryImpl extends ProjectResourceFactoryImpl {
}
