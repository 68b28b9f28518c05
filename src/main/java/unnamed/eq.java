package unnamed;

// datatransport's Clock under its obfuscated name: the current time in ms.
public interface eq {
    long getTime();
}
