/*
 * Provides the chat input panel's location plugin: it supplies the icon and title and remembers
 * the current conversation on click. When a result arrives with its request code, it builds a
 * LocationMessage from the result intent's extras and sends it to the remembered conversation.
 * onClick must run before onActivityResult, because the target id and conversation type stored
 * there become the address of the outgoing message.
 */
package com.briratia.function.message.rong;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.briratia.R;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.LocationMessage;

public class MyRongLocationPlugin implements IPluginModule {

    /**
     * Only results carrying this request code are turned into a location message; all others are
     * ignored.
     */
    private final int RONG_LOCATION_PLUGIN_REQUEST_CODE = 125;

    private String targetId;
    private Conversation.ConversationType conversationType;

    public MyRongLocationPlugin() {
    }

    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.rc_ext_plugin_location);
    }

    public String obtainTitle(Context context) {
        return "位置";
    }

    /**
     * Stores only the conversation; targetId and conversationType stay null until the first click.
     */
    public void onClick(Fragment currentFragment, RongExtension extension) {
        this.conversationType = extension.getConversationType();
        this.targetId = extension.getTargetId();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RONG_LOCATION_PLUGIN_REQUEST_CODE && data != null) {
            // A missing extra defaults to 0.0, so a result without coordinates sends a location at
            // 0,0.
            double latitude = data.getDoubleExtra("latitude", 0.0D);
            double longitude = data.getDoubleExtra("longitude", 0.0D);
            String poi = data.getStringExtra("address");
            Uri locationUri = Uri.parse(data.getStringExtra("locationUri"));
            LocationMessage locationMessage = LocationMessage.obtain(latitude, longitude, poi, locationUri);
            Message message = Message.obtain(this.targetId, this.conversationType, locationMessage);
            // No callback is passed, so the plugin does not observe whether the send succeeds or
            // fails.
            RongIM.getInstance().sendLocationMessage(message, null, null, null);
        }

    }
}
