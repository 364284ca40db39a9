package org.apache.log4j;

/* Test stand-in: the debug logging audits match Category's methods by binding key. */
public class Category {
    public void debug(Object message) {
    }

    public boolean isDebugEnabled() {
        return true;
    }
}
