/*
 * Stand-in for RongCloud IM's UIConversation (the IM SDK is not served by any registry): a row of
 * the conversation list. The stand-in shows no conversation list, so it only carries the
 * conversation.
 */
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;

public class UIConversation {
    private final Conversation mConversation;

    public UIConversation(Conversation conversation) {
        mConversation = conversation;
    }

    public Conversation getConversation() {
        return mConversation;
    }
}
