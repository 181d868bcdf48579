package com.norvalia.model;

import java.util.Date;

/**
 * One chat message: its text, when it was sent and by whom.
 */
public class ChatMessage {
    private final String text;
    private final Date time;
    private final MessageType type;

    public ChatMessage(String text, Date time, MessageType type) {
        this.text = text;
        this.time = time;
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public Date getTime() {
        return time;
    }

    public MessageType getType() {
        return type;
    }
}
