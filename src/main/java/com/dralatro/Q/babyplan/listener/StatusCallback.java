/*
 * Single-method sink for status events with codes, error text and payload.
 */
package com.dralatro.Q.babyplan.listener;

public interface StatusCallback {

  public void onEvent(int event, int from, int subFrom, String exception, 
                      Object data);
  
}
