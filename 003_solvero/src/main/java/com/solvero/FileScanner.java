package com.solvero;

/**
 * The owner of a NamedFileFilter.
 */
class FileScanner {
}
