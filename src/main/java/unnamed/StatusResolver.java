/*
 * Maps Play services availability codes to an index from 0 to 6 with one switch; every code not
 * listed falls to 6.
 */
package unnamed;

/**
 * Turns a Play services availability code into the plugin's availability index.
 */
public final class StatusResolver {
    private StatusResolver() {
    }

    public static int toStatusCode(int connectionResult) {
        switch (connectionResult) {
            case 0:
                return 0;
            case 1:
                return 1;
            // The index order does not follow the code order: 18 gives 2 and 2 gives 3, while an
            // unlisted code such as 7 gives 6.
            case 18:
                return 2;
            case 2:
                return 3;
            case 3:
                return 4;
            case 9:
                return 5;
            default:
                return 6;
        }
    }
}
