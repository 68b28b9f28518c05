package unnamed;

// datatransport's Clock: the current time in ms.
public interface Clock {
    long getTime();
}
