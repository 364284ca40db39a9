/*
 * Reports == and != between two String-typed operands, which compare references rather than
 * contents, as in input == "yes".
 */
package com.ixvevel.lint4j.eclipse.checks.j2se;

import com.ixvevel.lint4j.eclipse.checks.FixProvider;

import org.eclipse.jdt.core.dom.InfixExpression;

public class StringReferenceComparison extends FixProvider
{

    @Override
    public boolean visit(InfixExpression node)
    {
        InfixExpression.Operator op = node.getOperator();
        if (op == InfixExpression.Operator.EQUALS
                || op == InfixExpression.Operator.NOT_EQUALS)
        {
            // Both operands must be strings
            if (Util.isStringType(node.getLeftOperand())
                    && Util.isStringType(node.getRightOperand()))
            {
                generateWarning(node);
            }
        }
        return super.visit(node);
    }

    @Override
    public String getId()
    {
        return J2SEGroup.StringReferenceComparison;
    }

}
