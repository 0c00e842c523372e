/*
 * Extends the SDK's default extension module so that the plugin list it returns for any
 * conversation type also holds the custom location plugin.
 */
package com.briratia.function.message.rong;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.List;

public class MyRongExtensionModule extends DefaultExtensionModule {

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        // The superclass list is changed in place, with the location plugin added after the
        // default plugins.
        List<IPluginModule> pluginModules = super.getPluginModules(conversationType);
        pluginModules.add(new MyRongLocationPlugin());
        return pluginModules;
    }
}
