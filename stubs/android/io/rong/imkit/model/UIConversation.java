/*
 * Stand-in for RongCloud IM's UIConversation (the IM SDK is not served by any registry): a row of
 * the conversation list. The stand-in shows no conversation list, so it carries nothing.
 */
package io.rong.imkit.model;

public class UIConversation {
}
