package com.ixvevel.lint4j.eclipse.checks.j2se;

import com.ixvevel.lint4j.eclipse.checks.FixProvider;

import org.eclipse.jdt.core.dom.MethodInvocation;

/**
 * We generate warnings on invocation of
 * 
 * <li>Object.equals(Object o) where this is an array.
 * 
 */
public class ArrayEqualsInvocation extends FixProvider
{

    public boolean visit(MethodInvocation node)
    {

        // Only warns when equals is called on an array receiver; arrays passed as the argument are
        // not considered.
        if( Util.isObjectsEqualsMethod(node) )
        {
            if( Util.isArrayType(node.getExpression()))
            {
                generateWarning(node);
            }
        }
        return super.visit(node);
    }

    /*
     * @see com.ixvevel.lint4j.eclipse.checks.FixProvider#getId()
     */
    public String getId()
    {
        return J2SEGroup.ArrayEqualsInvocation;
    }
}
