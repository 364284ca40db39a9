package a;

public class A {

    /**
     * Boxing through the Boolean constructor is marked.
     */
    Boolean flag() {
        return new Boolean(true); // expect: J2SEGroup.audit8
    }

    /**
     * Comparing arrays with == is marked.
     */
    boolean same(int[] x, int[] y) {
        return x == y; // expect: J2SEGroup.audit10
    }
}
