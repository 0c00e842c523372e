/*
 * Stand-in for RongCloud IM's Conversation (the IM SDK is not served by any registry): a chat with
 * one target, of one type.
 */
package io.rong.imlib.model;

public class Conversation {
    private final ConversationType mConversationType;
    private final String mTargetId;
    private final String mConversationTitle;

    private Conversation(ConversationType conversationType, String targetId, String conversationTitle) {
        mConversationType = conversationType;
        mTargetId = targetId;
        mConversationTitle = conversationTitle;
    }

    public static Conversation obtain(ConversationType conversationType, String targetId, String conversationTitle) {
        return new Conversation(conversationType, targetId, conversationTitle);
    }

    public ConversationType getConversationType() {
        return mConversationType;
    }

    public String getTargetId() {
        return mTargetId;
    }

    public String getConversationTitle() {
        return mConversationTitle;
    }

    public enum ConversationType {
        PRIVATE
    }
}
