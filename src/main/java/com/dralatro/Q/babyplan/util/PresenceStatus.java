package com.dralatro.Q.babyplan.util;

/**
 * Roster presence as stored in the roster table (by ordinal): 0 is offline. The other names
 * are the XMPP presence modes.
 */
public enum PresenceStatus {
    offline, dnd, xa, away, available, chat
}
