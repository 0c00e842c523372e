/*
 * Stand-in for RongCloud IM's IUnReadMessageObserver (the IM SDK is not served by any registry):
 * told the unread message count of the conversation types it was registered for.
 */
package io.rong.imkit.manager;

public interface IUnReadMessageObserver {
    void onCountChanged(int count);
}
