package com.dralatro.Q.babyplan.db;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;

/**
 * Rebuilds an AttentionMessage from the XML that AttentionMessage.toXML() writes.
 */
public class AttentionParser implements PacketExtensionProvider {

    @Override
    public PacketExtension parseExtension(XmlPullParser parser) {
        return parseAttention(parser);
    }

	/**
	 * Parsing begins at the parser's current event and stops at the first END_TAG. That END_TAG
	 * closes the first child element, so only one child is read. The result is never null.
	 */
	private AttentionMessage parseAttention(XmlPullParser parser) {
    	AttentionMessage attention = new AttentionMessage();
    	ApplyMessage apply = null;
    	ConsentMessage consent = null;
    	DeclineMessage decline = null;
    	CancelMessage cancel = null;
    	InviteMessage invite = null;
        boolean done = false;
        try {
            // Because the current event is read first, the parser may be handed over while
            // positioned on the dralatro start tag.
            int eventType = parser.getEventType();
            while (!done) {
                // an I/O error is only logged and parsing goes on
                try {
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            String name = parser.getName();
                            if(name.equals("dralatro")){
                            	//nothing done here.
                            }else if (name.equals(MessageType.apply.toString())) {
                            	apply = new ApplyMessage();
                                // Attributes are read by index as to, from, type, matching the
                                // order the toXml methods write them. With fewer than three
                                // attributes this call throws, and the exception is not caught
                                // here.
                                apply.setTo(parser.getAttributeValue(0));
                                apply.setFrom(parser.getAttributeValue(1));
                                apply.setType(parser.getAttributeValue(2));
                            }else if (name.equals(MessageType.invite.toString())) {
                            	invite = new InviteMessage();
                                invite.setTo(parser.getAttributeValue(0));
                                invite.setFrom(parser.getAttributeValue(1));
                                invite.setType(parser.getAttributeValue(2));
                            }else if (name.equals(MessageType.decline.toString())) {
                            	decline = new DeclineMessage();
                                decline.setTo(parser.getAttributeValue(0));
                                decline.setFrom(parser.getAttributeValue(1));
                                decline.setType(parser.getAttributeValue(2));
                            }else if (name.equals(MessageType.consent.toString())) {
                            	consent = new ConsentMessage();
                                consent.setTo(parser.getAttributeValue(0));
                                consent.setFrom(parser.getAttributeValue(1));
                                consent.setType(parser.getAttributeValue(2));
                            }else if (name.equals(MessageType.cancel.toString())) {
                            	cancel = new CancelMessage();
                                cancel.setTo(parser.getAttributeValue(0));
                                cancel.setFrom(parser.getAttributeValue(1));
                                cancel.setType(parser.getAttributeValue(2));
                            }else if(name.equals(MessageType.error.toString())){
                            	
                            }else if(name.equals("reason")){
                            	// The reason goes to whichever element was opened before it.
                            	// nextText leaves the parser on the reason's END_TAG, and the
                            	// next() below then reaches the child's END_TAG.
                            	if(apply != null){
                            		apply.setReason(parser.nextText());
                            	}
                            	if(invite != null){
                            		invite.setReason(parser.nextText());
                            	}
                            	if(decline != null){
                            		decline.setReason(parser.nextText());
                            	}
                            	if(consent != null){
                            		consent.setReason(parser.nextText());
                            	}
                            	if(cancel != null){
                            		cancel.setReason(parser.nextText());
                            	}
                            }

                            break;
                        // Copies whatever was built, nulls included, into the result and ends the
                        // loop.
                        case XmlPullParser.END_TAG:
                        	attention.setApply(apply);
                        	attention.setConsent(consent);
                        	attention.setDecline(decline);
                        	attention.setInvite(invite);
                        	attention.setCancel(cancel);
                            done = true;
                            break;
                    }
                    // If this advance throws IOException, eventType keeps its value and the same
                    // event is handled again on the next pass.
                    eventType = parser.next();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (XmlPullParserException e) {
            // On malformed XML the partly filled or empty message is still returned.
            e.printStackTrace();
        }
        return attention;
    }
    
}
