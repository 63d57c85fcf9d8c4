/*
 * Holds a single shared NullValue whose value is null.
 */
package com.solvero;

final class NullConstants {
    static final NullValue NULL_INSTANCE = new NullValue(null);

    NullConstants() {
    }
}
