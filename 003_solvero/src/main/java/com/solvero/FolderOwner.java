package com.solvero;

/**
 * The owner of a FolderEntry; the first commit keeps only that inner class.
 */
class FolderOwner {
}
