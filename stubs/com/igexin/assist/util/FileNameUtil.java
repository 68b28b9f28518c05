// Stand-in for the push client's file-name helper (not in the tree): turns an address into a
// name a file can carry, every character but letters, digits, '.' and '-' becoming '_'.
package com.igexin.assist.util;

public final class FileNameUtil {
    public static String toFileName(String source) {
        StringBuilder name = new StringBuilder(source.length());
        for (int i = 0; i < source.length(); i++) {
            char c = source.charAt(i);
            name.append(Character.isLetterOrDigit(c) || c == '.' || c == '-' ? c : '_');
        }
        return name.toString();
    }
}
