/*
 * Records each Rong IM connection state change in CacheTask as a RongStatusEntity, tagged with the
 * cached user id and holding the state name as text. Only when the account is pushed offline by a
 * login on another device does it also post a RongBus with its status flag set to true on the
 * default EventBus, so subscribers can react to the forced logout.
 */
package com.briratia.function.message.rong;

import com.briratia.function.entity.eventbus.RongBus;
import com.briratia.function.entity.rong.RongStatusEntity;
import com.briratia.utils.CacheTask;

import io.rong.imlib.RongIMClient;

import org.greenrobot.eventbus.EventBus;

public class MyConnectionStatusListener implements RongIMClient.ConnectionStatusListener {


    @Override
    public void onChanged(ConnectionStatus connectionStatus) {
        // Read on every callback so the entry is tagged with whoever is logged in when the state
        // changes.
        String user_id=CacheTask.getInstance().getUserId();
        // Any state other than these five cases falls through with nothing cached and nothing
        // posted.
        switch (connectionStatus) {
            case CONNECTED://连接成功。
                CacheTask.getInstance().cacheRongStatus(new RongStatusEntity(user_id,"CONNECTED"));
                break;
            case DISCONNECTED://断开连接。
                CacheTask.getInstance().cacheRongStatus(new RongStatusEntity(user_id,"DISCONNECTED"));
                break;
            case CONNECTING://连接中。
                CacheTask.getInstance().cacheRongStatus(new RongStatusEntity(user_id,"CONNECTING"));
                break;
            case NETWORK_UNAVAILABLE://网络不可用。
                CacheTask.getInstance().cacheRongStatus(new RongStatusEntity(user_id,"NETWORK_UNAVAILABLE"));
                break;
            case KICKED_OFFLINE_BY_OTHER_CLIENT://用户账户在其他设备登录，本机会被踢掉线
                CacheTask.getInstance().cacheRongStatus(new RongStatusEntity(user_id,"KICKED_OFFLINE_BY_OTHER_CLIENT"));
                // The posted event carries only the true status flag; the message count field is
                // not set.
                RongBus rongBus=new RongBus();
                rongBus.setRongYunStatus(true);
                EventBus.getDefault().post(rongBus);
                break;
        }
    }
}
