/*
 * Holds one reference comparison of two strings, on the file's fifth line.
 */
package a;

public class A {
    boolean same(String s, String t) {
        return s == t;
    }
}
