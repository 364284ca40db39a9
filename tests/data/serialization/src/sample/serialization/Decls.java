/*
 * Declares serialization members whose access, parameter or return type differs from the forms
 * Java serialization looks for, each marked for a SerializationGroup audit.
 */
package sample.serialization;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamField;
import java.io.Serializable;

public class Decls implements Serializable {
    /**
     * Static and final but not private, the same as serialPersistentFields below.
     */
    static final long serialVersionUID = 1L; // expect: SerializationGroup.audit1
    static final ObjectStreamField[] serialPersistentFields = {}; // expect: SerializationGroup.audit2

    /**
     * Public, while serialization uses only a private writeObject that takes an
     * ObjectOutputStream.
     */
    public void writeObject(ObjectOutputStream out) throws IOException { // expect: SerializationGroup.audit4
        out.defaultWriteObject();
    }

    /**
     * Private, but its Object parameter still does not match.
     */
    private void writeObject(Object out) { // expect: SerializationGroup.audit4
    }

    public void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException { // expect: SerializationGroup.audit5
        in.defaultReadObject();
    }

    private void readObject(Object in) { // expect: SerializationGroup.audit5
    }

    /**
     * readResolve and writeReplace must take no arguments and return Object; these take an int or
     * return Decls.
     */
    public Object readResolve(int k) { // expect: SerializationGroup.audit7
        return this;
    }

    public Decls readResolve() { // expect: SerializationGroup.audit7
        return this;
    }

    public Object writeReplace(int k) { // expect: SerializationGroup.audit8
        return this;
    }

    public Decls writeReplace() { // expect: SerializationGroup.audit8
        return this;
    }
}
