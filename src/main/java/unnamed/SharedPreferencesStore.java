/*
 * Keeps a FIFO queue of strings in memory and mirrors it into one SharedPreferences string under
 * key. create loads the saved string by splitting on the separator. add appends an item and
 * schedules save on the executor, and save joins every item, each followed by the separator, then
 * commits. All queue access is synchronized on the queue, so add and peek can run on any thread
 * while save runs on the executor.
 */
package unnamed;

import android.content.SharedPreferences;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/**
 * A queue of texts kept in shared preferences under a key, joined by a separator; saved on the executor.
 */
public final class SharedPreferencesStore {
    public final SharedPreferences preferences;
    public final String key;
    public final String separator;
    public final Executor executor;
    public final ArrayDeque<String> queue = new ArrayDeque<>();

    public SharedPreferencesStore(SharedPreferences preferences, String key, String separator, Executor executor) {
        this.preferences = preferences;
        this.key = key;
        this.separator = separator;
        this.executor = executor;
    }

    public static SharedPreferencesStore create(SharedPreferences preferences, String key, String separator,
            Executor executor) {
        SharedPreferencesStore store = new SharedPreferencesStore(preferences, key, separator, executor);
        // Example with separator ",": the saved text "a,b," splits into a, b and an empty piece,
        // and the empty piece is skipped, so the trailing separator that save writes does no harm.
        String saved = preferences.getString(key, "");
        // An empty separator would make split match between every character, so in that case
        // nothing is loaded.
        if (!saved.isEmpty() && !separator.isEmpty()) {
            // Pattern.quote makes the separator match literally even if it contains regex
            // characters; the -1 limit keeps empty pieces, which the loop then drops.
            for (String item : saved.split(java.util.regex.Pattern.quote(separator), -1)) {
                if (!item.isEmpty()) {
                    store.queue.add(item);
                }
            }
        }
        return store;
    }

    public boolean contains(String item) {
        synchronized (queue) {
            return queue.contains(item);
        }
    }

    public String peek() {
        synchronized (queue) {
            return queue.peek();
        }
    }

    public boolean add(String item) {
        // An item containing the separator would come back as several items on the next load, so
        // it is refused; with an empty separator, every item is refused.
        if (item == null || item.isEmpty() || item.contains(separator)) {
            return false;
        }
        synchronized (queue) {
            queue.add(item);
        }
        // Each add schedules a full rewrite of the queue, so whichever save runs last writes the
        // whole queue as it stands then.
        executor.execute(this::save);
        return true;
    }

    public void save() {
        StringBuilder joined = new StringBuilder();
        // The items are joined under the lock, but the commit happens outside it, so the disk
        // write does not block add or peek.
        synchronized (queue) {
            for (String item : queue) {
                joined.append(item).append(separator);
            }
        }
        preferences.edit().putString(key, joined.toString()).commit();
    }
}
