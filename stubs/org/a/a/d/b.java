// Replacement for the XMPP client library class the app calls by this name; hands the work on to Smack 3.2.1 (IQProvider): the app's providers return its own IQ objects.
package org.a.a.d;

import java.io.IOException;

import org.a.a.c.d;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public interface b extends IQProvider {

    d a_(XmlPullParser parser) throws IOException, XmlPullParserException;

    default IQ parseIQ(XmlPullParser parser) throws Exception {
        return (IQ) a_(parser).toSmack();
    }
}
