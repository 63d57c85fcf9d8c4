package com.solvero;

/**
 * The owner of a PermissionZipEntry; the first commit keeps only that inner entry.
 */
class Archive {
}
