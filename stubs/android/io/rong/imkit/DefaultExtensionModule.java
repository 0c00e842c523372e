/*
 * Stand-in for RongCloud IM's DefaultExtensionModule (the IM SDK is not served by any registry):
 * the module RongIM.init registers. The stand-in has no chat screen, so it brings no plugins of
 * its own; subclasses add theirs to the list it returns.
 */
package io.rong.imkit;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class DefaultExtensionModule implements IExtensionModule {

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        return new ArrayList<>();
    }
}
