/*
 * Holds a mutable long offset and int count, tied to one final owning Mailbox.
 */
package com.solvero;

class Span {
    public long offset;
    public int count;

    final Mailbox owner;

    public Span(Mailbox o, long offset, int count) {
        owner = o;
        this.offset = offset;
        this.count = count;
    }
}
