/*
 * Stand-in for RongCloud IM's Conversation (the IM SDK is not served by any registry): a chat with
 * one target, of one type.
 */
package io.rong.imlib.model;

public class Conversation {
    private final String mTargetId;

    private Conversation(String targetId) {
        mTargetId = targetId;
    }

    public static Conversation obtain(ConversationType conversationType, String targetId, String conversationTitle) {
        return new Conversation(targetId);
    }

    public String getTargetId() {
        return mTargetId;
    }

    public enum ConversationType {
        PRIVATE
    }
}
