/*
 * Declares a class with no fields and only a package-private no-argument constructor.
 */
package com.solvero;

class EmptyHolder {
    EmptyHolder() {
    }
}
