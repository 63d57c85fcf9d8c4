package com.solvero;

/**
 * One input waiting in a job's pending list.
 */
public class TaskEntry {
}
