package com.solvero;

/**
 * The converter's options and its registration, one set for the whole program (AppState).
 */
public class Config {

	private String registeredName = "";
	private String registrationKey = "";
	private Dongle dongle;
	private boolean fastMode = false;
	private boolean cleanupEnabled = false;
	/** Ends the name of the file a folder is written to. */
	private String fileSuffix = "";
	/** Ends every line the writers write. */
	private String lineSeparator = "\n";
	private boolean strict = false;

	public String getRegisteredName() {
		return registeredName;
	}

	public void setRegisteredName(String registeredName) {
		this.registeredName = registeredName;
	}

	public String getRegistrationKey() {
		return registrationKey;
	}

	public void setRegistrationKey(String registrationKey) {
		this.registrationKey = registrationKey;
	}

	public void setDongle(Dongle dongle) {
		this.dongle = dongle;
	}

	public String getDongleChecksum() {
		return dongle == null ? "" : dongle.getChecksum();
	}

	public boolean isFastMode() {
		return fastMode;
	}

	public boolean isCleanupEnabled() {
		return cleanupEnabled;
	}

	/** The line separator that readers put after each line they hand on. */
	public String getDefaultName() {
		return lineSeparator;
	}

	/** The line separator that writers use. */
	public String getContentType() {
		return lineSeparator;
	}

	public String getFileSuffix() {
		return fileSuffix;
	}

	/** Whether the readers check their input's record types strictly. */
	public boolean isStrict() {
		return strict;
	}
}
