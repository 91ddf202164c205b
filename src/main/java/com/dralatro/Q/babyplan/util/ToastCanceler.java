/*
 * Hides the shared toast when ToastUtils' delayed hide runs.
 */
package com.dralatro.Q.babyplan.util;

class ToastCanceler implements Runnable {
	@Override
	public void run() {
		ToastUtils.currentToast.cancel();
	}
}
