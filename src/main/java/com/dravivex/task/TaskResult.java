package com.dravivex.task;

/**
 * How a background task ended.
 */
public enum TaskResult {
    OK, FAILED
}
