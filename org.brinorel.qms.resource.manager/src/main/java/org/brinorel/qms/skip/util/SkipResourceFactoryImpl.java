package org.brinorel.qms.skip.util;

import org.brinorel.qms.project.util.ProjectResourceFactoryImpl;

/**
 * Reads and writes skip files, plain XML as every QMS document.
 */
public class SkipResourceFactoryImpl extends ProjectResourceFactoryImpl {
}
