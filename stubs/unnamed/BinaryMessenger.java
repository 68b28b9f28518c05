// Stand-in for Flutter's BinaryMessenger: the engine's one messenger. There is no Dart side, so it keeps the handler
// set on each channel, and a call sent to a channel reaches that handler. Channel names are hidden (all ""), so a call
// also names the class of the handler it is for, and every registration stays reachable.
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public final class BinaryMessenger {
    private final Map<Object, String> handlers = new LinkedHashMap<>();

    void setHandler(String channel, Object previous, Object handler) {
        handlers.remove(previous);
        if (handler != null) {
            handlers.put(handler, channel);
        }
    }

    public <T> T handler(String channel, Class<T> type) {
        for (Map.Entry<Object, String> entry : handlers.entrySet()) {
            if (entry.getValue().equals(channel) && type.isInstance(entry.getKey())) {
                return type.cast(entry.getKey());
            }
        }
        return null;
    }

    public void send(String channel, Class<?> type, String method, Object arguments, MethodChannel.Result reply) {
        Object handler = handler(channel, type);
        MethodCall call = new MethodCall(method, arguments);
        ((MethodChannel.MethodCallHandler) handler).onMethodCall(call, reply);
    }
}
