package org.brinorel.qms.topic.util;

import org.brinorel.qms.project.util.ProjectResourceFactoryImpl;

/**
 * Reads and writes topic files, plain XML as every QMS document.
 */
public class TopicResourceFactoryImpl extends ProjectResourceFactoryImpl {
}
