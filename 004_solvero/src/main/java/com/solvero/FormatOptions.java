package com.solvero;

/**
 * The options of a format, as MailFormat.createOptions makes them.
 */
public class FormatOptions {
}
