package com.ixvevel.lint4j.eclipse.checks;

import java.io.IOException;

import org.eclipse.core.runtime.CoreException;

/**
 * Writes a report from a context. Hints given through setUserValue are kept by the generator
 * itself, apart from the context's user-defined map.
 */
public interface IReportGenerator {

    /***********************************************************************************************
     * Allows the caller to create a report. The implementation uses the context to find out the
     * location to where to store the generated report.
     * 
     * @param ctx
     *            the context used to temporarily get state.
     */
	public void generateReport(IReportContext ctx) throws CoreException, IOException;

    /**
     * Allows the caller to specify hints to the report.
     * 
     * @param key
     *            object to use as key
     * @param value
     *            the user's state
     * @return the old value of the specified key, or null if the key did not have
     *         a value
     */
    public Object setUserValue(Object key, Object value);
}
