/**
 * Declares an interface named by a Unicode escape, which Base implements directly and Sub names
 * again.
 */
public class Named {
    interface \u00c4 {
    }

    static class Base implements \u00c4 {
    }

    static class Sub extends Base implements \u00c4 {
    }
}
