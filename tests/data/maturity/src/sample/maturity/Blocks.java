/*
 * Gathers block-shape cases for MaturityGroup audits: empty if, catch, finally, loop and
 * synchronized blocks, a loop that ends in break, and switches lacking a default or holding only
 * one. Each marked form sits beside a filled or complete variant that carries no mark.
 */
package sample.maturity;

public class Blocks {
    /**
     * An enum with a field; paint switches over its two constants.
     */
    enum Color { RED, GREEN; int code; }

    public void paint(Color c) {
        // Covers every Color constant without a default and is unmarked, unlike the int switch
        // further down.
        switch (c) {
        case RED:
            break;
        case GREEN:
            break;
        }
    }

    public void run(boolean c, int k) {
        if (c) {} // expect: MaturityGroup.audit14
        if (c) { k++; } else {} // expect: MaturityGroup.audit14
        // The lone semicolon is an empty statement, so this line carries two marks.
        if (c); // expect: MaturityGroup.audit14,MaturityGroup.audit23
        if (c) { k++; } else { k--; }
        try { k++; } catch (RuntimeException e) {} // expect: MaturityGroup.audit15
        try { k++; } finally {} // expect: MaturityGroup.audit16
        try { k++; } finally { k--; }
        for (int i = 0; i < k; i++) {} // expect: MaturityGroup.audit17
        while (c) ; // expect: MaturityGroup.audit17
        do {} while (c); // expect: MaturityGroup.audit17
        synchronized (this) {} // expect: MaturityGroup.audit18
        synchronized (this) { k++; }
        // Ending the loop body with break lets the loop run at most once.
        for (int i = 0; i < k; i++) {
            k--;
            break; // expect: MaturityGroup.audit8
        }
        // The return here is inside an if, so this loop carries no mark.
        while (c) {
            if (k > 3) {
                return;
            }
            k++;
        }
        switch (k) { // expect: MaturityGroup.audit11
        case 1:
            k++;
            break;
        }
        switch (k) { // expect: MaturityGroup.audit12
        default:
            k++;
        }
        // Has both a case and a default, so it carries no mark.
        switch (k) {
        case 1:
            k++;
            break;
        default:
            break;
        }
    }
}
