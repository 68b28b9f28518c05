/*
 * Named settings: get and put work by name, and commit writes them out and may fail with
 * IOException.
 */
package unnamed;

import java.io.IOException;

/**
 * Settings read and written by name, saved by commit.
 */
public interface SettingsStore {
    Object get(String name);

    void put(String name, Object value);

    void commit() throws IOException;
}
