// Replacement for the XMPP extension library class the app calls by this name; hands the work on to Smack 3.2.1 (Time IQ, registered by class name).
package org.a.b.h;

public class au extends org.jivesoftware.smackx.packet.Time {
}
