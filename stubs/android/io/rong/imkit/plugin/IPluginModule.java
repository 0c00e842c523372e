/*
 * Stand-in for RongCloud IM's IPluginModule (the IM SDK is not served by any registry): one entry
 * of the chat input's "more" panel (location, picture ...).
 */
package io.rong.imkit.plugin;

import android.content.Intent;
import android.support.v4.app.Fragment;

import io.rong.imkit.RongExtension;

public interface IPluginModule {
    void onClick(Fragment currentFragment, RongExtension extension);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
