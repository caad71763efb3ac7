/*
 * String-keyed attribute store with single removal and invalidation of the whole session.
 */
package org.brinorel.qms.session;

public interface ISession {

  void setAttribute(final String key, final Object value);

  Object getAttribute(final String key);

  Object removeAttribute(final String key);

  void invalidate();
}
