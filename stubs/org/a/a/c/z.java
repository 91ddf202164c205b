// Replacement for the XMPP client library class the app calls by this name; hands the work on to Smack 3.2.1 (RosterPacket.ItemType, matched by name).
package org.a.a.c;

public enum z {
    none, to, from, both, remove
}
