package com.dralatro.Q.babyplan.model;

/**
 * Kind of a chat message, sent by name in the message body's "type".
 */
public enum MessageType {
    PLANTEXT, IMAGE, AUDIO, VIDEO, FILE, SYSTEM, BIG_EMOTION;

    /**
     * The type of that name; an unknown name is plain text.
     */
    public static MessageType fromString(String name) {
        for (MessageType type : values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        return PLANTEXT;
    }
}
