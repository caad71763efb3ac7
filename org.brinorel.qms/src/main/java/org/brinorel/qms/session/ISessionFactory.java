/*
 * Creates sessions for the one perspective it reports through getPerspective.
 */
package org.brinorel.qms.session;

public interface ISessionFactory {
  
  String getPerspective();

  public ISession createSession();

}
