package com.solvero;

import java.io.File;
import java.io.Serializable;

/**
 * Describes one mail format: its name and description, which files it accepts, and the reader,
 * writer and job it makes for a file. Formats that only read leave the writer null, and the
 * other way round.
 */
public class MailFormat implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String description;
	private String alias;

	/** 1 for an output format, 2 for an input format. */
	protected int formatType;
	/** Order among the formats of one kind. */
	protected int rank;
	protected boolean enabled = true;

	private static int guard;

	/** Opaque counter that readers and writers read as a guard; stays 0 in a normal run. */
	public static int count;

	public MailFormat() {
		this("", "");
	}

	public MailFormat(String name, String description) {
		this.name = name;
		this.description = description;
		this.alias = name;
	}

	public String getName() {
		return name;
	}

	public String getAlias() {
		return alias;
	}

	public String getDescription() {
		return description;
	}

	public boolean accept(File f) {
		return false;
	}

	/** The reader of one input file, or null for a format that is not read. */
	public MailReader createReader(ResourcePath source) {
		return null;
	}

	/** The writer of one output file, or null for a format that is not written. */
	public MailWriter createWriter(ResourcePath target) {
		return null;
	}

	/** The job that converts source into target, or null for a format that is not read. */
	public TranslationJob createTask(ResourcePath source, ResourcePath target) {
		return null;
	}

	/** The options object of the format, or null for a format without options. */
	public FormatOptions createOptions() {
		return null;
	}

	public MailReader getMailReader(ResourcePath source) {
		return createReader(source);
	}

	public MailWriter getMailWriter(ResourcePath target) {
		return createWriter(target);
	}

	/** The processor run over the output once a job has written it; null for none. */
	public AbstractFileProcessor getProcessor() {
		return null;
	}

	/** Whether the output keeps the input's folder hierarchy. */
	public boolean isHierarchical() {
		return false;
	}

	public boolean reportsZeroLength() {
		return false;
	}

	public ResourcePath getBackup(ResourcePath path) {
		return null;
	}

	public static int guard() {
		return guard;
	}

	public static void setGuard(int guard) {
		MailFormat.guard = guard;
	}

	/** Opaque counters of the readers and preferences, kept apart from the formats' own. */
	private static int tally;
	private static int current = 1;

	public static int getCount() {
		return tally;
	}

	public static void setCount(int count) {
		tally = count;
	}

	/** Non-zero in a normal run. */
	public static int current() {
		return current;
	}
}
