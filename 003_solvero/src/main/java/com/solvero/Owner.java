package com.solvero;

/**
 * The owner of a KeyFileSetting; the first commit keeps only that inner class.
 */
class Owner {
}
