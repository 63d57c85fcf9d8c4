/*
 * Gives the preferences API two process-wide in-memory root nodes, one system and one user. Each
 * call to systemRoot or userRoot returns the same object.
 */
package com.solvero;

import java.util.prefs.Preferences;
import java.util.prefs.PreferencesFactory;

public class InMemoryPreferencesFactory implements PreferencesFactory {

  /**
   * Both roots are TrackedPreferences with the empty name that root nodes carry.
   */
  private static final Preferences systemRootNode =
    new TrackedPreferences(null, "", false);
  private static final Preferences userRootNode =
    new TrackedPreferences(null, "", true);

  public Preferences systemRoot() {
    return systemRootNode;
  }

  public Preferences userRoot() {
    return userRootNode;
  }
}
