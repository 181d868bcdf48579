package com.norvalia.model;

/**
 * Who wrote a chat message: the member or the other side.
 */
public enum MessageType {
    SELF, OTHER
}
