/*
 * Walks each name in a method's throws clause and warns on every name whose superclass chain
 * reaches RuntimeException.
 */
package com.ixvevel.lint4j.eclipse.checks.j2se;

import com.ixvevel.lint4j.eclipse.checks.FixProvider;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.Name;

/**
 * Flags RuntimeException (or any subclass thereof) declared in the throws
 * clause of a method.
 */
public class RuntimeExcpDeclared extends FixProvider
{

    @Override
    public boolean visit(MethodDeclaration node)
    {
        List exceptions = node.thrownExceptions();
        Iterator iter = exceptions.iterator();
        while (iter.hasNext())
        {
            Name element = (Name) iter.next();

            if (Util.extendsRuntimeException(element))
            {
                // The warning is attached to the offending name, so throws IOException,
                // IllegalStateException yields one warning, on IllegalStateException.
                generateWarning(element);
            }

        }
        return super.visit(node);
    }

    @Override
    public String getId()
    {
        return J2SEGroup.RuntimeExcpDeclared;
    }

}
