/*
 * Holds the parsed parameters. resolveValue returns value unless it is null, in which case it
 * returns defaultValue; for example, (null, "x") gives "x".
 */
package unnamed;

/**
 * The backend of a configuration stored with its parameters (null when none were stored).
 */
public final class ParsedConfigBackend implements ConfigBackend {
    public final ConfigParams params;

    public ParsedConfigBackend(ConfigParams params) {
        this.params = params;
    }

    @Override
    public String resolveValue(String value, String defaultValue) {
        return value != null ? value : defaultValue;
    }
}
