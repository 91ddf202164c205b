package com.dralatro.Q.babyplan.util;

/**
 * Result of FileUtils.ensureDirectory.
 */
public enum FileStatus {
    EXISTS, CREATED, ERROR
}
