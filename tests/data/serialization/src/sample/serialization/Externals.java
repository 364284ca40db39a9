/*
 * Contrasts Externalizable and Serializable classes whose constructors or inherited methods fall
 * short of what Java serialization needs with unmarked classes that meet it.
 */
package sample.serialization;

import java.io.Externalizable;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;

public class Externals {
    /**
     * Has a public no-argument constructor, which Externalizable needs in order to recreate an
     * instance, and carries no mark.
     */
    public static class Good implements Externalizable {
        public Good() {
        }

        public void writeExternal(ObjectOutput out) {
        }

        public void readExternal(ObjectInput in) {
        }
    }

    public static class NoCtor implements Externalizable { // expect: SerializationGroup.audit6
        /**
         * Only an int constructor exists, so there is no no-argument one.
         */
        public NoCtor(int k) {
        }

        public void writeExternal(ObjectOutput out) {
        }

        public void readExternal(ObjectInput in) {
        }
    }

    public static class Hidden implements Externalizable { // expect: SerializationGroup.audit6
        /**
         * The no-argument constructor is package-private, not public.
         */
        Hidden() {
        }

        public void writeExternal(ObjectOutput out) {
        }

        public void readExternal(ObjectInput in) {
        }
    }

    public static class Inherits extends Good { // expect: SerializationGroup.audit11
        /**
         * Inherits writeExternal and readExternal from Good without declaring its own, unlike
         * Fine.
         */
        public Inherits() {
        }
    }

    public static class Base {
        /**
         * Base is not Serializable and has no no-argument constructor, which deserializing Child
         * would need.
         */
        public Base(int k) {
        }
    }

    public static class Child extends Base implements Serializable { // expect: SerializationGroup.audit10
        private static final long serialVersionUID = 1L;

        public Child() {
            super(1);
        }
    }

    /**
     * Overrides both external methods, so it carries no mark.
     */
    public static class Fine extends Good implements Serializable {
        public Fine() {
        }

        public void writeExternal(ObjectOutput out) {
        }

        public void readExternal(ObjectInput in) {
        }
    }
}
