/*
 * Read-only view of one audit finding: which audit and category raised it, where it sits in a
 * resource and source file, and its severity, priority and message; results are Comparable.
 */
package com.ixvevel.lint4j.eclipse.checks;

import org.eclipse.core.resources.IResource;

/**
 * Describes a single audit result.
 */
public interface IResult extends Comparable {
    String getAuditName();

    String getCategoryName();    

    int getLineNumber();

    IResource getResource();

    int getSeverity();

    String getLocalizedMessage();

    int getSourcePosition();

    int getSourceLength();

    int getPriority();

    String getFilename();
    
    String getClassName();

    String getPackageName();
    
    String getQualifiedClassName();
}
