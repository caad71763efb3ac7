/*
 * Keeps one ISession per perspective id, created on first request by the ISessionFactory that the
 * org.brinorel.qms.sessionFactory extension point registers for that perspective. A lazily built
 * singleton loads every factory in its constructor. It also tracks an active perspective, starting
 * at the default one, which getCurrentSession looks up.
 */
package org.brinorel.qms.session;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.brinorel.qms.rcp.util.ExtensionPointUtils;
import org.brinorel.qms.rcp.util.PerspectiveUtils;

public class SessionManager {

  private static SessionManager manager;

  private Map<String, ISession> sessions;

  private Map<String, ISessionFactory> sessionPrototypes;

  private String activeSession;

  private SessionManager() {
    sessions = new HashMap<String, ISession>();
    activeSession = PerspectiveUtils.getDefaultPerspective();
    loadSessionPrototypes();
  }

  public synchronized static SessionManager newInstance() {
    if (manager == null)
      manager = new SessionManager();
    return manager;
  }

  public ISession getSession(String perspective) {

    ISession session = sessions.get(perspective);
    // Returns null when there is neither a session nor a factory; a removed session is created
    // fresh on the next call.
    if (session == null) {
      // Try to load
      ISessionFactory factory = sessionPrototypes.get(perspective);
      if (factory != null) {
        session = factory.createSession();
        sessions.put(perspective, session);
      }
    }
    return session;
  }

  public ISession removeSession(String perspective) {
    return sessions.remove(perspective);
  }

  public Map<String, ISession> getActiveSessions() {
    // Returns the live map, so changes made by callers act on this manager.
    return sessions;
  }

  public String getActiveSession() {
    return activeSession;
  }

  public void setActiveSession(String activeSession) {
    this.activeSession = activeSession;
  }

  public ISession getCurrentSession() {
    // Looks up without creating, so this is null until getSession has been called for the active
    // perspective.
    return sessions.get(this.getActiveSession());
  }

  private void loadSessionPrototypes() {
    Map<String, ISessionFactory> configurations = new HashMap<String, ISessionFactory>();
    IConfigurationElement[] elements = ExtensionPointUtils
        .getConfigurationElementsById("org.brinorel.qms.sessionFactory");
    for (IConfigurationElement element : elements) {
      try {
        ISessionFactory sessionFactory = (ISessionFactory) element
            .createExecutableExtension("class");
        String perspective = sessionFactory.getPerspective();
        // Make sure there is only one plugin registered for a perspective
        if (configurations.containsKey(perspective))
          throw new Exception(
              "There is more than one plugin registered as a session provider for perspective ["
                  + perspective + "]");
        configurations.put(perspective, sessionFactory);
      }
      catch (Exception ex) {
        // Any failure, including a duplicate perspective, escapes the constructor, so newInstance
        // throws, leaves manager null, and the next call tries again.
        throw new RuntimeException(ex.getMessage(), ex);
      }
    }
    this.sessionPrototypes = configurations;
  }

}
