// Stand-in for Flutter's MethodCall under the name the decompiled plugins use; it is iy1 with the plain member names.
package unnamed;

public class MethodCall extends iy1 {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        super(method, arguments);
        this.method = method;
        this.arguments = arguments;
    }

    public <T> T argument(String key) {
        return a(key);
    }
}
