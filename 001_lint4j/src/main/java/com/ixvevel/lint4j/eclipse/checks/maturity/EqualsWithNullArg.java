package com.ixvevel.lint4j.eclipse.checks.maturity;

import com.ixvevel.lint4j.eclipse.checks.FixProvider;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ITypeBinding;
import org.eclipse.jdt.core.dom.MethodInvocation;

public class EqualsWithNullArg extends FixProvider
{
   public boolean visit(MethodInvocation node)
   {
      if (node.getName().getIdentifier().equals("equals")
         && node.arguments().size() == 1)
      {
         ASTNode arg = (ASTNode) node.arguments().get(0);
         // The binding is resolved before the null test, so any one-argument equals call needs a
         // binding.
         ITypeBinding[] args = node.resolveMethodBinding().getParameterTypes();
         // Only the equals(Object) overload is flagged; passing null to an overload with another
         // parameter type is allowed.
         if (arg.getNodeType() == ASTNode.NULL_LITERAL
            && args[0].getQualifiedName().equals("java.lang.Object"))
         {
            generateWarning(node);
         }
      }
      return super.visit(node);
   }

   public String getId()
   {
      return MaturityGroup.EqualsWithNullArg;
   }
}
