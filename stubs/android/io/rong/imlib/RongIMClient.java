/*
 * Stand-in for RongCloud IM's RongIMClient (the IM SDK is not served by any registry): the
 * callback and status types of the connection. io.rong.imkit.RongIM holds the connection itself.
 */
package io.rong.imlib;

import io.rong.imlib.model.Message;

public class RongIMClient {

    private RongIMClient() {
    }

    public abstract static class ConnectCallback {
        /**
         * The token was not accepted; a new one must be fetched from the app server.
         */
        public abstract void onTokenIncorrect();

        /**
         * Connected as the user id the token carries.
         */
        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    public interface ConnectionStatusListener {
        void onChanged(ConnectionStatus connectionStatus);

        enum ConnectionStatus {
            NETWORK_UNAVAILABLE(-1),
            CONNECTED(0),
            CONNECTING(1),
            DISCONNECTED(2),
            KICKED_OFFLINE_BY_OTHER_CLIENT(3);

            private final int mValue;

            ConnectionStatus(int value) {
                mValue = value;
            }

            public int getValue() {
                return mValue;
            }
        }
    }

    /**
     * Told how sending a message ended.
     */
    public interface SendMessageCallback {
        void onSuccess(Message message);
    }

    public enum ErrorCode {
        /**
         * connect was given no token.
         */
        PARAMETER_ERROR(33003, "parameter error: no token");

        private final int mValue;
        private final String mMessage;

        ErrorCode(int value, String message) {
            mValue = value;
            mMessage = message;
        }

        public int getValue() {
            return mValue;
        }

        public String getMessage() {
            return mMessage;
        }
    }
}
