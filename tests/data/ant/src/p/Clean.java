/*
 * Keeps a running total that add increases and returns; for example, add(2) followed by add(3)
 * returns 5.
 */
package p;

public class Clean {
    private int total;

    public int add(int n) {
        total += n;
        return total;
    }
}
