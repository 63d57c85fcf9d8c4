package com.solvero;

/**
 * The owner of a NamedFileFilter; the first commit keeps only that inner filter.
 */
class FileScanner {
}
