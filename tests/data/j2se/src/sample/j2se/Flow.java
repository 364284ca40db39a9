/*
 * Pairs lines marked for J2SEGroup audits on throws clauses, trailing returns and finally blocks
 * with unmarked near variants: a checked exception in a throws clause, an early return, and a
 * catch block that rethrows.
 */
package sample.j2se;

public class Flow {

    void check(int i) throws IllegalArgumentException { // expect: J2SEGroup.audit5
        if (i < 0) {
            throw new IllegalArgumentException("negative");
        }
    }

    /**
     * Declares a checked exception, unlike check's unchecked one, and carries no mark.
     */
    void read() throws java.io.IOException {
    }

    void done(int[] a) {
        a[0] = 1;
        return; // expect: J2SEGroup.audit6
    }

    void early(int[] a) {
        // This return has code after it, so it is not the method's last statement.
        if (a.length == 0) {
            return;
        }
        a[0] = 2;
    }

    int compute(int x) {
        try {
            return x / 2;
        } finally {
            if (x > 100) {
                return 0; // expect: J2SEGroup.audit16
            }
        }
    }

    void fail(int[] a) {
        try {
            a[0] = 1;
        } finally {
            throw new IllegalStateException("failed"); // expect: J2SEGroup.audit16
        }
    }

    /**
     * The method leaves through catch rather than finally and carries no mark.
     */
    void rethrow(int[] a) {
        try {
            a[0] = 1;
        } catch (RuntimeException e) {
            throw e;
        }
    }
}
