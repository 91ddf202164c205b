// Replacement for the XMPP extension library class the app calls by this name; written on Smack 3.2.1 (which has
// no delivery receipts): told of each receipt (XEP-0184) that arrives.
package org.a.b.k;

public interface e {

    void a(String fromJid, String toJid, String receiptId);
}
