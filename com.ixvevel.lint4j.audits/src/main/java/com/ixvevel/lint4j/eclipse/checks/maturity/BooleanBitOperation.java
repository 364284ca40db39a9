/*
 * Warns when the non-short-circuit & or | operator is applied to boolean operands, and suggests
 * the doubled operator in the message.
 */
package com.ixvevel.lint4j.eclipse.checks.maturity;

import com.ixvevel.lint4j.eclipse.checks.FixProvider;

import java.text.MessageFormat;

import org.eclipse.jdt.core.dom.InfixExpression;

public class BooleanBitOperation extends FixProvider
{

   public boolean visit(InfixExpression node)
   {
      InfixExpression.Operator op = node.getOperator();
      if ((op.equals(InfixExpression.Operator.AND) || op.equals(InfixExpression.Operator.OR))
         && "boolean".equals(node.resolveTypeBinding().getName()))
      {
         // The suggested operator is the original written twice, so & becomes && and | becomes ||.
         // It fills {0} in the message stored under the audit id plus ".message".
         String rightOp = new StringBuffer(op.toString()).append(op.toString()).toString();
         String format = group.getString(new StringBuffer(getId())
            .append(".message")
            .toString());
         generateWarning(node, MessageFormat.format(format, new String[] { rightOp }));
      }
      return super.visit(node);
   }

   public String getId()
   {
      return MaturityGroup.SUSPICIOUS_BIT_OPERATORS;
   }

}
