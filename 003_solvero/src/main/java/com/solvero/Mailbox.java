package com.solvero;

/**
 * The mailbox whose message runs Span records (offset, count).
 */
class Mailbox {
}
