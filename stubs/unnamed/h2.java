// Stand-in for Flutter's ActivityAware under its obfuscated name (the engine can't be had).
package unnamed;

public interface h2 {
    void onAttachedToActivity(r2 binding);

    void onDetachedFromActivityForConfigChanges();

    void onReattachedToActivityForConfigChanges(r2 binding);

    void onDetachedFromActivity();
}
