package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import apkmanager.stringen.v1.H299b8be0;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;

/**
 * Local store backed by shared preferences.
 */
public final class LocalStore {

    public static WeakReference<LocalStore> instance;

    public SharedPreferencesStore store;

    public final Executor executor;
    public final SharedPreferences preferences;

    public LocalStore(SharedPreferences preferences, Executor executor) {
        this.executor = executor;
        this.preferences = preferences;
    }

    /**
     * Retrieve an instance of LocalStore.
     *
     * @param context  a context.
     * @param executor an executor.
     * @return a shared, weakly held instance of LocalStore.
     */
    public static synchronized LocalStore getInstance(final Context context, final Executor executor) {
        LocalStore localStore = instance != null ? instance.get() : null;

        if (localStore == null) {
            localStore = new LocalStore(
                    context.getSharedPreferences(H299b8be0._se_v1("").intern(), Context.MODE_PRIVATE),
                    executor
            );
            localStore.openStore();
            instance = new WeakReference<>(localStore);
        }

        return localStore;
    }

    /**
     * Looks up the serialized entry in the store.
     *
     * @param entry the entry to look up.
     * @return the store's result.
     */
    public synchronized boolean contains(StoreEntry entry) {
        return store.contains(entry.serialize());
    }

    /**
     * The current entry of the store.
     *
     * @return the entry read from the store
     */
    public synchronized StoreEntry getCurrent() {
        return StoreEntry.deserialize(store.peek());
    }

    /**
     * Adds the serialized entry to the store.
     *
     * @param entry the entry to save.
     * @return the store's result.
     */
    public synchronized boolean add(StoreEntry entry) {
        return store.add(entry.serialize());
    }

    /**
     * Opens the backing store on the shared preferences.
     */
    public final synchronized void openStore() {
        store = SharedPreferencesStore.create(preferences, H299b8be0._se_v1("").intern(),
                H299b8be0._se_v1("").intern(), executor);
    }
}
