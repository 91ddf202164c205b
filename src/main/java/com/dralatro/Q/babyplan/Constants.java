/*
 * Declares an empty final class with no fields or methods.
 */
package com.dralatro.Q.babyplan;

public final class Constants {
}
