package com.dralatro.Q.babyplan.db;

/**
 * Wraps up to five attention elements inside one dralatro element that carries the
 * dralatro:message:attention namespace.
 */
public class AttentionMessage implements org.a.a.c.n {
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
	public String a() {
		return "dralatro";
	}

	@Override
	public String b() {
		return "dralatro:message:attention";
	}

	@Override
    public String c() {
        StringBuilder builder = new StringBuilder();
        builder.append("<").append(a()).append(" xmlns=\"").append(b()).append("\">");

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
        
        builder.append("</").append(a()).append(">");
        return builder.toString();
    }
}
