package com.solvero;

/**
 * The owner of a PermissionZipEntry.
 */
class Archive {
}
