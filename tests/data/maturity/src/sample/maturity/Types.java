/*
 * Gathers field initializers, redundant interface lists and an uncalled method for MaturityGroup
 * audits.
 */
package sample.maturity;

public class Types {
    private Object ref = null; // expect: MaturityGroup.audit7
    private boolean flag = false; // expect: MaturityGroup.audit7
    private long count = 0L; // expect: MaturityGroup.audit7
    /**
     * Fields set to a non-default value, or declared final, carry no mark.
     */
    private boolean on = true;
    private final int zero = 0;
    private int one = 1;
    private char ch = '\0';

    public interface A {
    }

    public interface B extends A {
    }

    public static class Plain implements A {
    }

    /**
     * Plain already implements A, so listing A again is redundant.
     */
    public static class Twice extends Plain implements A { // expect: MaturityGroup.audit6
    }

    public static class Both implements B, A { // expect: MaturityGroup.audit6
    }

    void unused() { // expect: MaturityGroup.audit22
    }

    /**
     * Called from caller, so unlike unused it carries no mark.
     */
    void used() {
    }

    public void caller() {
        used();
    }
}
