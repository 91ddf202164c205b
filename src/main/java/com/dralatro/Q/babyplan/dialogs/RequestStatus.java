/*
 * Two-valued outcome of a request; DialogInfo starts at FAILED.
 */
package com.dralatro.Q.babyplan.dialogs;

public enum RequestStatus {
	SUCCESS, FAILED
}
