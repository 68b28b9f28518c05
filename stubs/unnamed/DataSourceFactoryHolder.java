// Stand-in for media3's SubtitleParser holder (AAR only): the factory type extractors are handed.
package unnamed;

public final class DataSourceFactoryHolder {
    private DataSourceFactoryHolder() {
    }

    public interface Factory {
    }
}
