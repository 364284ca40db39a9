/*
 * Sample source: its boxing constructor call must get J2SEGroup.audit8.
 */
package b;

public class C {

    Integer box(int i) {
        return new Integer(i); // expect: J2SEGroup.audit8
    }
}
