/*
 * Gathers string and field cases for J2SEGroup audits, setting each marked line beside an unmarked
 * near variant.
 */
package sample.j2se;

public class Strings {

    private final int unknown = Missing.VALUE;
    /**
     * Only limit is marked: the array field, the name set in the constructor and the static MAX
     * are not.
     */
    private final int limit = 10; // expect: J2SEGroup.audit4
    private final int[] table = {1, 2};
    private final String name;
    private static final int MAX = 5;

    public Strings(String name) {
        this.name = name;
    }

    String copy(String s) {
        return new String(s); // expect: J2SEGroup.audit1
    }

    String same(String s) {
        return s.toString(); // expect: J2SEGroup.audit2
    }

    boolean sameRef(String a, String b) {
        return a == b; // expect: J2SEGroup.audit7
    }

    boolean sameText(String a, String b) {
        return a.equals(b) && a != null;
    }

    boolean isObject(String s) {
        return s instanceof Object; // expect: J2SEGroup.audit12
    }

    boolean isString(Object o) {
        // The test is against a subtype, so it can be false, and it carries no mark, unlike
        // isObject.
        return o instanceof String;
    }

    String join(String a, String b) {
        StringBuffer sb = new StringBuffer(); // expect: J2SEGroup.audit13
        sb.append(a);
        sb.append(b);
        String result = sb.toString();
        return result;
    }

    void hand(java.util.List<CharSequence> all) {
        // The buffer is handed to a list rather than turned into a String inside the method, so
        // unlike join's buffer it is unmarked.
        StringBuffer part = new StringBuffer();
        all.add((CharSequence) part);
    }

    StringBuffer make(int n) {
        // This buffer is returned to the caller and carries no mark.
        StringBuffer out = new StringBuffer();
        out.append(n);
        return out;
    }
}
