// Replacement for the XMPP extension library class the app calls by this name; hands the work on to Smack 3.2.1 (OpenIQProvider).
package org.a.b.a.a.b;

public class c extends org.jivesoftware.smackx.bytestreams.ibb.provider.OpenIQProvider {
}
