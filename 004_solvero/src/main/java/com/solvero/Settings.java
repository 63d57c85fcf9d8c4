package com.solvero;

/**
 * The options of the index and data store format (DataSourceConfig.createOptions).
 */
public class Settings extends FormatOptions {
}
