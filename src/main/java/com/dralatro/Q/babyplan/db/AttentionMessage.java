/*
 * Holds optional apply, invite, decline, consent and cancel payloads that a Smack packet
 * serializes through toXML. Callers set any subset with the setters before sending. toXML appends
 * the toXml text of each non-null payload between one opening tag and one closing tag, so with
 * nothing set the extension is just an empty wrapper element.
 */
package com.dralatro.Q.babyplan.db;

import org.jivesoftware.smack.packet.PacketExtension;

/**
 * Wraps up to five attention elements inside one dralatro element that carries the
 * dralatro:message:attention namespace.
 */
public class AttentionMessage implements PacketExtension {
	private ApplyMessage apply;
	private InviteMessage invite;
	private DeclineMessage decline;
	private ConsentMessage consent;
	private CancelMessage cancel;
	public ApplyMessage getApply() {
		return apply;
	}
	public void setApply(ApplyMessage apply) {
		this.apply = apply;
	}
	public InviteMessage getInvite() {
		return invite;
	}
	public void setInvite(InviteMessage invite) {
		this.invite = invite;
	}
	public DeclineMessage getDecline() {
		return decline;
	}
	public void setDecline(DeclineMessage decline) {
		this.decline = decline;
	}
	public ConsentMessage getConsent() {
		return consent;
	}
	public void setConsent(ConsentMessage consent) {
		this.consent = consent;
	}

	public CancelMessage getCancel() {
		return cancel;
	}
	public void setCancel(CancelMessage cancel) {
		this.cancel = cancel;
	}
	@Override
	public String getElementName() {
		return "dralatro";
	}

	@Override
	public String getNamespace() {
		return "dralatro:message:attention";
	}

	/**
	 * Payloads come out in the order apply, invite, decline, consent, cancel, whatever order the
	 * setters ran in. Both tags are built from getElementName and getNamespace, so changing either
	 * getter changes the output.
	 */
	@Override
    public String toXML() {
        StringBuilder builder = new StringBuilder();
        builder.append("<").append(getElementName()).append(" xmlns=\"").append(getNamespace()).append("\">");

        if (getApply() != null) {
            builder.append(getApply().toXml());
        }
        if (getInvite() != null) {
        	builder.append(getInvite().toXml());
        }
        if (getDecline() != null) {
        	builder.append(getDecline().toXml());
        }
        if (getConsent() != null) {
        	builder.append(getConsent().toXml());
        }
        if (getCancel() != null) {
        	builder.append(getCancel().toXml());
        }
        
        builder.append("</").append(getElementName()).append(">");
        return builder.toString();
    }
}
