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
	/** Whether a message's date is written as its input gave it, rather than formatted anew. */
	private boolean dateTextEnabled = false;
	/** Whether a message's parameter header lines are written too. */
	private boolean entriesEnabled = false;
	/** Whether an address without a name is given its mailbox name. */
	private boolean nameFallbackEnabled = false;
	/** Ends every line the writers write. */
	private String lineSeparator = "\n";
	private String charset = java.nio.charset.Charset.defaultCharset().name();
	private boolean strict = false;
	private boolean addressesEnabled = false;
	private String version = "";
	private String suffix = "";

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

	/** The charset of 8-bit texts in the input files. */
	public String getCharset() {
		return charset;
	}

	/** Whether a reader may fill a missing sender from the address settings below. */
	public boolean isAddressesEnabled() {
		return addressesEnabled;
	}

	/** Outlook messages: also take a message whose class only starts like a mail's. */
	public boolean isExtendedMatch() {
		return false;
	}

	/** Outlook messages: keep Exchange addresses as they are stored. */
	public boolean keepRawAddresses() {
		return false;
	}

	/** Outlook messages: attach the RTF body even when a text body is there. */
	public boolean alwaysAttachBinaryBody() {
		return false;
	}

	/** Outlook messages: attach the extra binary streams they carry. */
	public boolean attachExtraStreams() {
		return false;
	}

	public String getVersion() {
		return version;
	}

	public String getSuffix() {
		return suffix;
	}

	public boolean isFastMode() {
		return fastMode;
	}

	public boolean isCleanupEnabled() {
		return cleanupEnabled;
	}

	/** The line separator that readers put after each line they hand on. */
	public String getReaderLineSeparator() {
		return lineSeparator;
	}

	/** The line separator that writers use. */
	public String getWriterLineSeparator() {
		return lineSeparator;
	}

	public String getFileSuffix() {
		return fileSuffix;
	}

	/** Whether the readers check their input's record types strictly. */
	public boolean isStrict() {
		return strict;
	}

	public boolean isDateTextEnabled() {
		return dateTextEnabled;
	}

	public boolean isEntriesEnabled() {
		return entriesEnabled;
	}

	public boolean isNameFallbackEnabled() {
		return nameFallbackEnabled;
	}
}
