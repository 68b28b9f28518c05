// Stand-in for Flutter's MethodChannel under its obfuscated name (the engine can't be had): c is its call handler,
// d its reply.
package unnamed;

public class uz1 {
    private final BinaryMessenger messenger;
    private final String name;
    private c handler;

    public uz1(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void e(c handler) {
        messenger.setHandler(name, this.handler, handler);
        this.handler = handler;
    }

    public interface c {
        void onMethodCall(iy1 call, d result);
    }

    public interface d {
        void success(Object result);

        void error(String code, String message, Object details);

        void notImplemented();
    }
}
