package org.brinorel.qms.measure.util;

import org.brinorel.qms.project.util.ProjectResourceFactoryImpl;

/**
 * Reads and writes measure files, plain XML as every QMS document.
 */
public class MeasureResourceFactoryImpl extends ProjectResourceFactoryImpl {
}
