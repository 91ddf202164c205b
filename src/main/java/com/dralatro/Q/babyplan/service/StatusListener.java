package com.dralatro.Q.babyplan.service;

/**
 * Callback interface that reports a result as an integer code plus a string.
 */
public abstract interface StatusListener
{
  public abstract void onResult(int paramInt, String paramString);
}
