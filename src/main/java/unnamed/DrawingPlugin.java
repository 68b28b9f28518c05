/*
 * Flutter plugin that opens a method channel when attached and answers one method: it runs each
 * string of a list argument through PaintTextSupport.check with one shared Paint and replies with
 * the results in input order. Any other method name gets notImplemented, and detaching unregisters
 * the handler.
 */
package unnamed;

import android.graphics.Paint;

import apkmanager.stringen.v1.H299b8be0;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class DrawingPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {

    /**
     * Assigned in onAttachedToEngine and read in onDetachedFromEngine, so attach must run before
     * detach.
     */
    public MethodChannel channel;

    /**
     * A single Paint reused for every call and every string, so all checks use the same paint.
     */
    public final Paint paint = new Paint();

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {

        NullChecks.checkNotNullParameter(binding, H299b8be0._se_v1("").intern());
        BinaryMessenger messenger = binding.getBinaryMessenger();
        MethodChannel methodChannel = new MethodChannel(messenger, H299b8be0._se_v1("").intern());
        channel = methodChannel;
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {

        NullChecks.checkNotNullParameter(binding, H299b8be0._se_v1("").intern());
        MethodChannel currentChannel = channel;
        if (currentChannel == null) {
            NullChecks.throwUninitializedPropertyAccessException(H299b8be0._se_v1("").intern());
            currentChannel = null;
        }

        currentChannel.setMethodCallHandler(null);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        Collection values;

        NullChecks.checkNotNullParameter(call, H299b8be0._se_v1("").intern());
        NullChecks.checkNotNullParameter(result, H299b8be0._se_v1("").intern());
        if (NullChecks.areEqual(call.method, H299b8be0._se_v1("").intern())) {
            // A missing argument is not an error: the reply is success with null.
            List args = call.argument(H299b8be0._se_v1("").intern());
            if (args != null) {
                Collection destination = new ArrayList(CollectionUtil.collectionSizeOrDefault(args, 10));
                for (Object item : args) {
                    // Each element is cast to String, so a non-string element throws
                    // ClassCastException before any reply is sent.
                    destination.add(PaintTextSupport.check(paint, (String) item));
                }
                values = destination;
            } else {
                values = null;
            }

            result.success(values);
        } else {
            result.notImplemented();
        }
    }
}
