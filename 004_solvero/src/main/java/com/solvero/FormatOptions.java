package com.solvero;

/**
 * The options of a format, as Counter.createOptions makes them.
 */
public class FormatOptions {
}
