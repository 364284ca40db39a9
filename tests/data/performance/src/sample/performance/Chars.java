/*
 * Places one-character String literals in concatenations and in append and replace calls for
 * PerformanceGroup.audit2.
 */
package sample.performance;

public class Chars {

    String unknown(Missing m) {
        return m + "x"; // expect: PerformanceGroup.audit2
    }

    int find(String s) {
        return s.indexOf("x"); // expect: PerformanceGroup.audit2
    }

    int findLast(String s) {
        // lastIndexOf with a two-character string and indexOf with a char literal are unmarked.
        return s.lastIndexOf("ab") + s.indexOf('y');
    }

    String tag(String s) {
        return "<" + s; // expect: PerformanceGroup.audit2
    }

    void add(StringBuilder b, StringBuffer sb) {
        b.append("!"); // expect: PerformanceGroup.audit2
        // The char form of the same append carries no mark.
        b.append('!');
        b.append("\n");
        sb.replace(0, 1, "y"); // expect: PerformanceGroup.audit2
    }
}
