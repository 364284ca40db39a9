/*
 * Places String concatenations passed to append, println and write for PerformanceGroup.audit1.
 */
package sample.performance;

import java.io.PrintStream;
import java.io.PrintWriter;

public class Concat {

    String build(String name, int n) {
        StringBuffer sb = new StringBuffer();
        sb.append("name=" + name); // expect: PerformanceGroup.audit1
        StringBuilder b = new StringBuilder();
        b.append(name + n); // expect: PerformanceGroup.audit1
        // Appends without building a String first, so these calls are unmarked.
        b.append(name);
        b.append(n + 1);
        // Concatenation in an assignment, or passed to String.valueOf, carries no mark.
        String s = "total: " + n;
        String v = String.valueOf(name + n);
        return sb.toString() + b + s + v;
    }

    void print(PrintStream out, String name) {
        out.println("hello " + name); // expect: PerformanceGroup.audit1
        out.print(name);
    }

    void write(PrintWriter w, String name) {
        w.write("value " + name); // expect: PerformanceGroup.audit1
    }
}
