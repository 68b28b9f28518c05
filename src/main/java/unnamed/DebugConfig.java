/*
 * Registers one method channel on attach and answers each call by name: compression calls start
 * ImageCompressTask or ImageRenderHandler with the application context saved at attach, and a
 * fourth call sets the log flag and replies at once. Unknown names get notImplemented. Detaching
 * removes the handler so no more calls arrive.
 */
package unnamed;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

// The image-compress plugin: image bytes go to ImageCompressTask, a file to bytes or to a file goes to
// ImageRenderHandler; it also keeps the flag that turns its log on.
public final class DebugConfig implements FlutterPlugin, MethodChannel.MethodCallHandler {
    public Context context;
    public MethodChannel channel;

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        // The application context, not an activity, so it stays valid for work that outlives a
        // screen.
        context = binding.getApplicationContext();
        channel = new MethodChannel(binding.getBinaryMessenger(), StringDecoder._se_v1("").intern());
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
        channel = null;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        String method = call.method;
        if (method.equals(StringDecoder._se_v1("").intern())) {
            new ImageCompressTask(call, result).startCompressAsync(context);
        } else if (method.equals(StringDecoder._se_v1("").intern())) {
            new ImageRenderHandler(call, result).startRenderToBytes(context);
        } else if (method.equals(StringDecoder._se_v1("").intern())) {
            new ImageRenderHandler(call, result).startRenderToFile(context);
        } else if (method.equals(StringDecoder._se_v1("").intern())) {
            // Only Boolean.TRUE turns it on; null, false or any other argument turns it off.
            Companion.enabled = Boolean.TRUE.equals(call.arguments);
            result.success(null);
        } else {
            result.notImplemented();
        }
    }

    public static final class Companion {
        /**
         * Volatile so a change made on the calling thread is seen by any thread that later reads
         * isEnabled.
         */
        private static volatile boolean enabled;

        private Companion() {
        }

        public static boolean isEnabled() {
            return enabled;
        }
    }
}
