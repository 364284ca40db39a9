package sample.maturity;

public class Calls {
    /**
     * Unlike the s.equals(null) in run, this equals(null) on a receiver of type Missing carries no
     * marked finding.
     */
    public boolean unknown(Missing m) {
        return m.equals(null);
    }

    public void run(String s) throws Throwable {
        System.gc(); // expect: MaturityGroup.audit1
        Runtime.getRuntime().gc(); // expect: MaturityGroup.audit1
        System.exit(1); // expect: MaturityGroup.audit2
        Runtime.getRuntime().exit(2); // expect: MaturityGroup.audit2
        Runtime.getRuntime().halt(3); // expect: MaturityGroup.audit2
        Thread.dumpStack(); // expect: MaturityGroup.audit3
        try {
            s.length();
        } catch (RuntimeException e) {
            e.printStackTrace(); // expect: MaturityGroup.audit4
        }
        String t = (String) s; // expect: MaturityGroup.audit5
        Object n = (Object) null; // expect: MaturityGroup.audit5
        // These casts carry no marked finding, so the audit must tell them apart from the two
        // casts just above.
        String.valueOf((Object) null);
        new Thread((Runnable) null);
        Object o = (Object) t;
        boolean b = s.equals(null); // expect: MaturityGroup.audit21
        boolean c = b & t.length() > 0; // expect: MaturityGroup.audit9
        boolean d = b && c | n == o; // expect: MaturityGroup.audit9
        // A && between two boolean operands carries no finding, unlike the & and | above.
        boolean e = d && s.equals(t);
        finalize(); // expect: MaturityGroup.audit13
    }
}
