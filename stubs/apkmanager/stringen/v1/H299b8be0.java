// Stand-in for the string obfuscator's runtime (not in the tree): hands back its argument unchanged, decodes nothing.
package apkmanager.stringen.v1;

public final class H299b8be0 {
    private H299b8be0() {
    }

    public static String _se_v1(String s) {
        return s;
    }
}
