// Replacement for the XMPP client library class the app calls by this name; hands the work on to Smack 3.2.1 (Presence.Mode, matched by name).
package org.a.a.c;

public enum p {
    chat, available, away, xa, dnd
}
