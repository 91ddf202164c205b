// Replacement for the XMPP extension library class the app calls by this name; hands the work on to Smack 3.2.1 (BytestreamsProvider).
package org.a.b.a.b.b;

public class a_2 extends org.jivesoftware.smackx.bytestreams.socks5.provider.BytestreamsProvider {
}
