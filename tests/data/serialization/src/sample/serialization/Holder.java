/*
 * Places Thread values in a Serializable class's fields and in calls that write objects, for
 * SerializationGroup audits.
 */
package sample.serialization;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class Holder implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name;
    private int[] counts;
    /**
     * Default serialization skips transient and static fields, so of the three Thread fields only
     * other is marked.
     */
    private transient Thread worker;
    private Thread other; // expect: SerializationGroup.audit9
    private static Thread shared;

    public static void keep(Missing out, Thread t) throws IOException {
        out.writeObject(t);
    }

    public static void save(ObjectOutputStream out, Thread t) throws IOException {
        Object local = t;
        out.writeObject(t); // expect: SerializationGroup.audit3
        // Passing the value through a local typed Object still gets the mark.
        out.writeUnshared(local); // expect: SerializationGroup.audit3
        // A String, an int array and null are not Thread values, so these calls carry no mark.
        out.writeObject("text");
        out.writeUnshared(new int[2]);
        out.writeObject(null);
    }
}
