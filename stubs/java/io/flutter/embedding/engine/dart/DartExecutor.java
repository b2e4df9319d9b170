// Stand-in for the Flutter embedding's DartExecutor (io.flutter.embedding.engine.dart). No Dart
// program runs: handleMessageFromDart delivers a message the way the Dart side would send it, and
// messages sent to the Dart side are kept per channel (getMessagesToDart) and answered as an
// unhandled message is (null reply).
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, BinaryMessageHandler> handlers = new HashMap<>();
    private final Map<String, List<Object>> messagesToDart = new HashMap<>();

    /** There is no Dart program to start. */
    public void executeDartEntrypoint(DartEntrypoint dartEntrypoint) {
    }

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void send(String channel, Object message, BinaryReply callback) {
        getMessagesToDart(channel).add(message);
        if (callback != null) {
            callback.reply(null);
        }
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /** A message from the Dart side; with no handler on the channel the reply is null. */
    public void handleMessageFromDart(String channel, Object message, BinaryReply reply) {
        BinaryMessageHandler handler = handlers.get(channel);
        BinaryReply r = reply != null ? reply : result -> { };
        if (handler == null) {
            r.reply(null);
        } else {
            handler.onMessage(message, r);
        }
    }

    public List<Object> getMessagesToDart(String channel) {
        return messagesToDart.computeIfAbsent(channel, c -> Collections.synchronizedList(new ArrayList<>()));
    }

    public static class DartEntrypoint {
        private DartEntrypoint() {
        }

        public static DartEntrypoint createDefault() {
            return new DartEntrypoint();
        }
    }
}
