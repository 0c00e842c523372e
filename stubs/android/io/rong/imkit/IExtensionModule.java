/*
 * Stand-in for RongCloud IM's IExtensionModule (the IM SDK is not served by any registry): a
 * module that gives the chat input its plugins.
 */
package io.rong.imkit;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.List;

public interface IExtensionModule {
    List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType);
}
