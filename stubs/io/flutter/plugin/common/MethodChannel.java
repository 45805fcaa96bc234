// Stand-in for Flutter's io.flutter.plugin.common.MethodChannel (the Flutter engine is not part of
// this build): calls travel through the in-process messenger; a call that no handler takes is
// answered with notImplemented, as Flutter answers a channel with no listener.
package io.flutter.plugin.common;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(@Nullable MethodCallHandler handler) {
        if (handler == null) {
            messenger.setMessageHandler(name, null);
            return;
        }
        messenger.setMessageHandler(name, (message, reply) -> {
            Result result = new Result() {
                @Override
                public void success(@Nullable Object value) {
                    reply.reply(new Object[]{value});
                }

                @Override
                public void error(@NonNull String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
                    reply.reply(new Object[]{null, errorCode, errorMessage, errorDetails});
                }

                @Override
                public void notImplemented() {
                    reply.reply(null);
                }
            };
            handler.onMethodCall((MethodCall) message, result);
        });
    }

    public void invokeMethod(@NonNull String method, @Nullable Object arguments) {
        invokeMethod(method, arguments, null);
    }

    public void invokeMethod(@NonNull String method, @Nullable Object arguments, @Nullable Result callback) {
        messenger.send(name, new MethodCall(method, arguments), reply -> {
            if (callback == null) {
                return;
            }
            if (!(reply instanceof Object[])) {
                callback.notImplemented();
                return;
            }
            Object[] envelope = (Object[]) reply;
            if (envelope.length == 1) {
                callback.success(envelope[0]);
            } else {
                callback.error((String) envelope[1], (String) envelope[2], envelope[3]);
            }
        });
    }

    public interface MethodCallHandler {
        void onMethodCall(@NonNull MethodCall call, @NonNull Result result);
    }

    public interface Result {
        void success(@Nullable Object result);

        void error(@NonNull String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails);

        void notImplemented();
    }
}
