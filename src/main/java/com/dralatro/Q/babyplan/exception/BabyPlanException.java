/*
 * Checked exception carrying a message and, optionally, the cause that triggered it.
 */
package com.dralatro.Q.babyplan.exception;

public class BabyPlanException extends Exception {

    public BabyPlanException(String message) {
        super(message);
    }

    public BabyPlanException(String message, Throwable throwable) {
        super(message, throwable);
    }

}
