/*
 * Stand-in for RongCloud IM's RongExtension (the IM SDK is not served by any registry): the chat
 * input bar of one conversation, as its plugins see it.
 */
package io.rong.imkit;

import io.rong.imlib.model.Conversation;

public class RongExtension {
    private final Conversation.ConversationType mConversationType;
    private final String mTargetId;

    public RongExtension(Conversation.ConversationType conversationType, String targetId) {
        mConversationType = conversationType;
        mTargetId = targetId;
    }

    public Conversation.ConversationType getConversationType() {
        return mConversationType;
    }

    public String getTargetId() {
        return mTargetId;
    }
}
