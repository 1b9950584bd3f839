/*
 * Top-level object of the messages reply; Gson fills messages from the messages key and leaves it
 * null when the key is absent.
 */
package de.rendavia.mticket.model.manifest;

import java.util.List;

/**
 * The backend's current messages.
 */
public class MessagesResponse {
    private List<Message> messages;

    public List<Message> getMessages() {
        return messages;
    }
}
