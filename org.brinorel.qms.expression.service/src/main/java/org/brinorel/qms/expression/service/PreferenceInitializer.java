/*
 * Sets the default of the expression logging preference to true, so tracing is on unless it has
 * been turned off.
 */
package org.brinorel.qms.expression.service;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

public class PreferenceInitializer extends AbstractPreferenceInitializer {
  public void initializeDefaultPreferences() {
    IPreferenceStore store = ServicePlugin.getDefault().getPreferenceStore();
    store.setDefault(ExpressionService.EXPRESSION_SERVICE_LOGGING,true);
  }
}
