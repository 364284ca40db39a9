/*
 * Sample class for the serialization audits. The int-returning writeObject and readObject carry
 * expect comments naming the finding each line must get, while readResolve and writeReplace carry
 * none.
 */
package sample.serialization;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamField;
import java.io.Serializable;

public class Returns implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final ObjectStreamField[] serialPersistentFields = {};

    private int writeObject(ObjectOutputStream out) { // expect: SerializationGroup.audit4
        return 0;
    }

    private int readObject(ObjectInputStream in) { // expect: SerializationGroup.audit5
        return 0;
    }

    private Object readResolve() {
        return this;
    }

    private Object writeReplace() {
        return this;
    }
}
