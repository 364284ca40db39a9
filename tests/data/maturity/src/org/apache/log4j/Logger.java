package org.apache.log4j;

/* Test stand-in, see Category. */
public class Logger extends Category {
    public static Logger getLogger(String name) {
        return new Logger();
    }
}
