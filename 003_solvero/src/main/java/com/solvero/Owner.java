package com.solvero;

/**
 * The owner of a KeyFileSetting.
 */
class Owner {
}
