/*
 * Reports toString() called on an expression whose static type is String, such as name.toString(),
 * which yields the same string.
 */
package com.ixvevel.lint4j.eclipse.checks.j2se;

import com.ixvevel.lint4j.eclipse.checks.FixProvider;

import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.MethodInvocation;

public class RemoveStringToStringCall extends FixProvider
{

    @Override
    public boolean visit(MethodInvocation node)
    {
        if (Util.isObjectsToStringMethod(node))
        {
            Expression expr = node.getExpression();
            // An unqualified toString() has no receiver expression and is therefore not reported.
            if (Util.isStringType(expr))
            {
                generateWarning(node);
            }
        }
        return super.visit(node);
    }

    @Override
    public String getId()
    {
        return J2SEGroup.StringtoStringCall;
    }

}
