package com.solvero;

/**
 * The owner of a FolderEntry.
 */
class FolderOwner {
}
