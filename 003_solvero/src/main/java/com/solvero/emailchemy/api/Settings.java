package com.solvero.emailchemy.api;

import com.solvero.AppState;
import com.solvero.Config;

/**
 * The registration a caller converts under. load() gives the program its configuration.
 */
public class Settings {

	private final String registrationName;
	private final String registrationKey;

	public Settings(String registrationName, String registrationKey) {
		this.registrationName = registrationName;
		this.registrationKey = registrationKey;
	}

	/** Whether the name and key make a valid registration. */
	public boolean isRegistrationValid() {
		return com.solvero.License.matchesLicenseKey(registrationName, registrationKey);
	}

	/** Hands the registration to the configuration, where the licence check reads it. */
	void apply() {
		load();
		AppState.getConfig().setRegisteredName(registrationName);
		AppState.getConfig().setRegistrationKey(registrationKey);
	}

	public static void load() {
		if (AppState.getConfig() == null) {
			AppState.setConfig(new Config());
		}
	}
}
