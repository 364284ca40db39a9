/*
 * Warns on == and != when Util.isArrayType holds for both the left and the right operand, meaning
 * two array references are compared by identity. Other operators, and comparisons where only one
 * side is an array, produce no warning.
 */
package com.ixvevel.lint4j.eclipse.checks.j2se;

import com.ixvevel.lint4j.eclipse.checks.FixProvider;

import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.InfixExpression;
import org.eclipse.jdt.core.dom.InfixExpression.Operator;

/**
 * We generate warnings on array reference comparisons  
 * 
 *
 */
public class ArrayReferenceComparison extends FixProvider
{

    public boolean visit(InfixExpression node)
    {
        Operator op = node.getOperator();
        if (op == Operator.EQUALS || op == Operator.NOT_EQUALS)
        {
            Expression leftOperand = node.getLeftOperand();
            Expression rightOperand = node.getRightOperand();

            if (Util.isArrayType(leftOperand) && Util.isArrayType(rightOperand))
            {
                generateWarning(node);
            }
        }
        return super.visit(node);
    }

    public String getId()
    {
        return J2SEGroup.ArrayReferenceComparison;
    }

}
