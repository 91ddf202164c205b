package com.dralatro.Q.babyplan.service;

import android.os.PowerManager;

import java.util.HashSet;

/**
 * Counts holder objects sharing one wake lock. acquire adds a holder and makes sure the lock is
 * held. release removes the holder and frees the lock only once no holders remain.
 */
public class WakeLockManager
{
  /**
   * A set, so acquiring twice with the same object counts once, and one release frees it.
   */
  private HashSet holders = new HashSet();
  private PowerManager.WakeLock wakeLock;
  private PowerManager powerManager;

  public WakeLockManager(PowerManager powerManager)
  {
	this.powerManager = powerManager;
  }

  /**
   * Clears all holders, then releases until the lock is no longer held.
   */
  public synchronized void releaseAll()
  {
	this.holders.clear();
	release(null);
	if (this.wakeLock != null)
	  while (this.wakeLock.isHeld())
		this.wakeLock.release();
  }

  public synchronized void acquire(Object paramObject)
  {
	this.holders.add(paramObject);
	// The lock is created lazily on the first acquire.
	if (this.wakeLock == null)
	  this.wakeLock = this.powerManager.newWakeLock(1, "SipWakeLock");
	if (!this.wakeLock.isHeld())
	  this.wakeLock.acquire();
  }

  public synchronized void release(Object paramObject)
  {
	this.holders.remove(paramObject);
	if ((this.wakeLock != null) && (this.holders.isEmpty()))
	  if (this.wakeLock.isHeld())
		this.wakeLock.release();
  }
}
