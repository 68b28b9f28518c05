/*
 * Holds six final values, assigned in the order given, with no checks.
 */
package unnamed;

/**
 * The parameters a configuration was stored with: five texts and a number.
 */
public final class ConfigParams {
    public final String first;
    public final String second;
    public final String third;
    public final String fourth;
    public final String fifth;
    public final int number;

    public ConfigParams(String first, String second, String third, String fourth, String fifth, int number) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.number = number;
    }
}
