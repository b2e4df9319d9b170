// Stand-in for the Flutter embedding's BinaryMessenger (io.flutter.plugin.common), for the app's
// Flutter screens. There is no Dart program here, so messages travel as plain objects instead of
// encoded bytes.
package io.flutter.plugin.common;

public interface BinaryMessenger {

    /** Sends a message to the Dart side; the reply comes back through callback (null when unhandled). */
    void send(String channel, Object message, BinaryReply callback);

    /** Sets (or with null clears) the handler of messages from the Dart side on channel. */
    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryMessageHandler {
        void onMessage(Object message, BinaryReply reply);
    }

    interface BinaryReply {
        void reply(Object reply);
    }
}
