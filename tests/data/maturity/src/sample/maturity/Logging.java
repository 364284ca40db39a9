/*
 * Places log4j debug calls with and without isDebugEnabled guards. Concatenating outside a guard
 * is marked, as is leaving the method by return or throw inside one.
 */
package sample.maturity;

import org.apache.log4j.Logger;

public class Logging {
    private static final Logger LOG = Logger.getLogger("sample");

    public void log(String s) {
        LOG.debug("value " + s); // expect: MaturityGroup.audit19
        if (LOG.isDebugEnabled()) {
            LOG.debug("value " + s);
        }
        // The argument is passed without concatenation, so no guard is expected.
        LOG.debug(s);
    }

    public int check(int k) {
        if (LOG.isDebugEnabled()) {
            return k; // expect: MaturityGroup.audit20
        }
        if (LOG.isDebugEnabled()) return -k; // expect: MaturityGroup.audit20
        if (LOG.isDebugEnabled()) throw new IllegalStateException(); // expect: MaturityGroup.audit20
        return 0;
    }
}
