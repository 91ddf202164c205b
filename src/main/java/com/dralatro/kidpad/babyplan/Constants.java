package com.dralatro.kidpad.babyplan;

/**
 * Holds no members. Being final, it cannot be subclassed.
 */
public final class Constants {
}
