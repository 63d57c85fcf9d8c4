/*
 * Pairs a Source with a line and a column position, both starting at zero.
 */
package com.solvero;

class Cursor {
    final Source source;
    int line;
    int column;

    public Cursor(Source src) {
        this.source = src;
        this.line = 0;
        this.column = 0;
    }
}
