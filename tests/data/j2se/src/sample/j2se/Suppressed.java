/*
 * Repeats the marked String copy from Strings, but under @SuppressWarnings("all") and without a
 * mark.
 */
package sample.j2se;

@SuppressWarnings("all")
public class Suppressed {

    String copy(String s) {
        return new String(s);
    }
}
