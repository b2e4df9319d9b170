/*
 * Answers two Flutter channel calls on the host side: a page asks for the logged-in user's record,
 * or asks the app to log out with a message. setup registers one BasicMessageChannel per call with
 * StandardMessageCodec. Each handler calls the supplied InteractApi and replies with a map holding
 * either "result" or "error". UserInfo is filled through its Builder and flattened by toMap before
 * it crosses the channel, and wrapError turns a caught exception into the error map.
 */
package com.evrovan.bizdev.jordan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;

/**
 * Host API the Flutter pages call (pigeon style): the logged-in user's info and logout.
 * Each call comes on its own channel "dev.flutter.pigeon.InteractApi.<method>"; the reply is a map
 * with "result" (UserInfo as a map for getUserInfo, null for logout) or "error".
 */
public class Interact {

    /**
     * Plain holder of the user fields sent to Flutter; the shown code sets them through Builder.
     */
    public static class UserInfo {
        private String adType;
        private String agentusername;
        private String agentpassword;
        private String username;
        private String password;
        private String deviceId;
        private String token;
        private String passwordRaw;
        private Long level;

        /**
         * Puts all nine fields under their own names with nulls included, so every reply carries
         * every key.
         */
        Map<String, Object> toMap() {
            Map<String, Object> toMapResult = new HashMap<>();
            toMapResult.put("adType", adType);
            toMapResult.put("agentusername", agentusername);
            toMapResult.put("agentpassword", agentpassword);
            toMapResult.put("username", username);
            toMapResult.put("password", password);
            toMapResult.put("deviceId", deviceId);
            toMapResult.put("token", token);
            toMapResult.put("passwordRaw", passwordRaw);
            toMapResult.put("level", level);
            return toMapResult;
        }

        public static final class Builder {
            /**
             * Every setter writes into this one instance, and build returns it without copying, so
             * setter calls made after build change the UserInfo already returned.
             */
            private final UserInfo pigeonReturn = new UserInfo();

            public Builder setAdType(String setterArg) {
                pigeonReturn.adType = setterArg;
                return this;
            }

            public Builder setAgentusername(String setterArg) {
                pigeonReturn.agentusername = setterArg;
                return this;
            }

            public Builder setAgentpassword(String setterArg) {
                pigeonReturn.agentpassword = setterArg;
                return this;
            }

            public Builder setUsername(String setterArg) {
                pigeonReturn.username = setterArg;
                return this;
            }

            public Builder setPassword(String setterArg) {
                pigeonReturn.password = setterArg;
                return this;
            }

            public Builder setDeviceId(String setterArg) {
                pigeonReturn.deviceId = setterArg;
                return this;
            }

            public Builder setToken(String setterArg) {
                pigeonReturn.token = setterArg;
                return this;
            }

            public Builder setPasswordRaw(String setterArg) {
                pigeonReturn.passwordRaw = setterArg;
                return this;
            }

            public Builder setLevel(Long setterArg) {
                pigeonReturn.level = setterArg;
                return this;
            }

            public UserInfo build() {
                return pigeonReturn;
            }
        }
    }

    public interface InteractApi {
        UserInfo getUserInfo();

        /**
         * errMsg is not null when called from the channel handler, which rejects a null argument
         * before calling.
         */
        void logout(String errMsg);

        /** Sets up (or with a null api, tears down) the handlers of the api's calls on binaryMessenger. */
        static void setup(BinaryMessenger binaryMessenger, InteractApi api) {
            BasicMessageChannel<Object> getUserInfoChannel = new BasicMessageChannel<>(binaryMessenger,
                    "dev.flutter.pigeon.InteractApi.getUserInfo", new StandardMessageCodec());
            BasicMessageChannel<Object> logoutChannel = new BasicMessageChannel<>(binaryMessenger,
                    "dev.flutter.pigeon.InteractApi.logout", new StandardMessageCodec());
            // A null api clears both handlers, which detaches the API from the messenger.
            if (api == null) {
                getUserInfoChannel.setMessageHandler(null);
                logoutChannel.setMessageHandler(null);
                return;
            }
            getUserInfoChannel.setMessageHandler((message, reply) -> {
                Map<String, Object> wrapped = new HashMap<>();
                try {
                    // If the implementation returns null, toMap throws NullPointerException, which
                    // is caught below and sent back as an error with code "NullPointerException".
                    wrapped.put("result", api.getUserInfo().toMap());
                } catch (Error | RuntimeException exception) {
                    wrapped.put("error", wrapError(exception));
                }
                // Each message gets exactly one reply, whether the call succeeded or failed.
                reply.reply(wrapped);
            });
            logoutChannel.setMessageHandler((message, reply) -> {
                Map<String, Object> wrapped = new HashMap<>();
                try {
                    // Arguments arrive as a list; a null message, a non-list or an empty list
                    // fails the cast or get with a runtime exception that becomes an error reply.
                    @SuppressWarnings("unchecked")
                    ArrayList<Object> args = (ArrayList<Object>) message;
                    String errMsgArg = (String) args.get(0);
                    // A null argument is replied with the message "java.lang.NullPointerException:
                    // errMsgArg unexpectedly null." and logout is not called.
                    if (errMsgArg == null) {
                        throw new NullPointerException("errMsgArg unexpectedly null.");
                    }
                    api.logout(errMsgArg);
                    // Logout returns nothing, so the "result" key is present and holds null.
                    wrapped.put("result", null);
                } catch (Error | RuntimeException exception) {
                    wrapped.put("error", wrapError(exception));
                }
                reply.reply(wrapped);
            });
        }
    }

    /**
     * message is the exception's toString (class name plus message), code is its simple class
     * name, and details is always null; only the Error and RuntimeException catches call this.
     */
    private static Map<String, Object> wrapError(Throwable exception) {
        Map<String, Object> errorMap = new HashMap<>();
        errorMap.put("message", exception.toString());
        errorMap.put("code", exception.getClass().getSimpleName());
        errorMap.put("details", null);
        return errorMap;
    }
}
