// Stand-in for Flutter's MethodChannel under the name the decompiled plugins use (the engine can't be had); its
// Result is the reply uz1.d.
package unnamed;

public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;
    private MethodCallHandler handler;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void e(MethodCallHandler handler) {
        messenger.setHandler(name, this.handler, handler);
        this.handler = handler;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        e(handler);
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result extends uz1.d {
    }
}
