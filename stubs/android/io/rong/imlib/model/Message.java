/*
 * Stand-in for RongCloud IM's Message (the IM SDK is not served by any registry): a content
 * addressed to one conversation.
 */
package io.rong.imlib.model;

public class Message {
    private final String mTargetId;
    private final MessageContent mContent;

    private Message(String targetId, MessageContent content) {
        mTargetId = targetId;
        mContent = content;
    }

    public static Message obtain(String targetId, Conversation.ConversationType conversationType, MessageContent content) {
        return new Message(targetId, content);
    }

    public String getTargetId() {
        return mTargetId;
    }

    public MessageContent getContent() {
        return mContent;
    }
}
