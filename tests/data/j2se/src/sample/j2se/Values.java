/*
 * Gathers boxing, array comparison, class creation and iteration cases for J2SEGroup audits, with
 * unmarked near variants beside the marked lines.
 */
package sample.j2se;

import java.util.Iterator;
import java.util.List;

public class Values {

    boolean unknown(Missing m, int[] a) {
        return m == a || m.equals(a);
    }

    Boolean flag() {
        return new Boolean(true); // expect: J2SEGroup.audit8
    }

    Integer box(int i) {
        return new Integer(i); // expect: J2SEGroup.audit8
    }

    Integer parse(String s) {
        // Building an Integer from a String, rather than from an int as box does, carries no mark.
        return new Integer(s);
    }

    String text(long n) {
        return new Long(n).toString(); // expect: J2SEGroup.audit9
    }

    boolean sameArray(int[] a, int[] b) {
        return a == b; // expect: J2SEGroup.audit10
    }

    boolean equalArray(int[] a, int[] b) {
        return a.equals(b); // expect: J2SEGroup.audit11
    }

    boolean isNull(int[] a) {
        // Comparing an array with null is unmarked, unlike comparing two arrays with each other.
        return a == null;
    }

    Object reader() {
        return new org.xml.sax.helpers.XMLFilterImpl(); // expect: J2SEGroup.audit14
    }

    int sum(List<Integer> list) {
        int total = 0;
        Iterator<Integer> it = list.iterator();
        while (it.hasNext()) { // expect: J2SEGroup.audit15
            total += it.next();
        }
        return total;
    }

    void prune(List<Integer> list) {
        Iterator<Integer> it = list.iterator();
        // The loop calls the iterator's remove, which needs the explicit iterator, so it is
        // unmarked, unlike sum's loop.
        while (it.hasNext()) {
            if (it.next().intValue() < 0) {
                it.remove();
            }
        }
    }
}
