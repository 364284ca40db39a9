/*
 * Reports an instanceof test whose result follows from static types alone. When the left operand's
 * declared type is already subtype-compatible with the tested type, as in str instanceof Object,
 * the test is true for every non-null value.
 */
package com.ixvevel.lint4j.eclipse.checks.j2se;

import com.ixvevel.lint4j.eclipse.checks.FixProvider;

import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.ITypeBinding;
import org.eclipse.jdt.core.dom.InstanceofExpression;
import org.eclipse.jdt.core.dom.Type;

public class StaticallyDeterminableInstanceof extends FixProvider
{

    @Override
    public boolean visit(InstanceofExpression node)
    {
        Expression left = node.getLeftOperand();
        Type right = node.getRightOperand();

        // Find the static type of the LHS operand
        // Find the compile time type of the RHS operand
        ITypeBinding leftBinding = left.resolveTypeBinding();
        ITypeBinding rightBinding = right.resolveBinding();

        // If either binding cannot be resolved, the expression is not reported.
        if (leftBinding != null && rightBinding != null)
        {
            if (leftBinding.isSubTypeCompatible(rightBinding))
            {
                generateWarning(node);
            }
        }
        return super.visit(node);
    }

    @Override
    public String getId()
    {
        return J2SEGroup.StaticallyDeterminableInstanceof;
    }

}
