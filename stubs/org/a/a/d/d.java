// Replacement for the XMPP client library class the app calls by this name; hands the work on to Smack 3.2.1 (PrivacyProvider).
package org.a.a.d;

import org.jivesoftware.smack.provider.PrivacyProvider;

public class d extends PrivacyProvider {
}
