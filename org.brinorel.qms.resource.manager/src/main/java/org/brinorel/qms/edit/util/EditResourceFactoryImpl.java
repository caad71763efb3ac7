package org.brinorel.qms.edit.util;

import org.brinorel.qms.project.util.ProjectResourceFactoryImpl;

/**
 * Reads and writes edit files, plain XML as every QMS document.
 */
public class EditResourceFactoryImpl extends ProjectResourceFactoryImpl {
}
