/*
 * Stand-in for RongCloud IM's MessageContent (the IM SDK is not served by any registry): the body
 * of a message.
 */
package io.rong.imlib.model;

public abstract class MessageContent {
}
