package com.solvero;

/**
 * The options of the index and data store format (IndexedMailboxFormat.createOptions).
 */
public class Settings extends FormatOptions {
}
