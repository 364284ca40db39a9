package com.ixvevel.lint4j.eclipse.checks.maturity;

import com.ixvevel.lint4j.eclipse.checks.FixProvider;
import com.ixvevel.lint4j.eclipse.checks.j2se.Util;

import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.ITypeBinding;
import org.eclipse.jdt.core.dom.MethodInvocation;

/**
 * The check implements the check for invoking the method
 * <code>java.lang.Object.equals()</code>with parameters that have
 * incompatible types.
 */
public class EqualsWithIncompatibleTypes extends FixProvider
{

   /**
    * {@inheritDoc}, implements the logic of the check.
    */
   public boolean visit(MethodInvocation node)
   {
      // Assumes an equals call that matches has a receiver expression and exactly one argument.
      if (Util.isObjectsEqualsMethod(node))
      {
         Expression expr = node.getExpression();
         ITypeBinding callerBinding = expr.resolveTypeBinding();

         Expression argument = (Expression) node.arguments().get(0);
         ITypeBinding argumentType = argument.resolveTypeBinding();

         // The warning is raised when neither type is assignment compatible with the other.
         if (!callerBinding.isAssignmentCompatible(argumentType)
               && !argumentType.isAssignmentCompatible(callerBinding))
         {
            generateWarning(node);
         }
      }
      return super.visit(node);
   }

   public String getId()
   {
      return MaturityGroup.EQUALS_WITH_INCOMPATIBLE_TYPES;
   }
}
