package com.ixvevel.lint4j.eclipse.checks.maturity;

import com.ixvevel.lint4j.eclipse.checks.FixProvider;
import com.ixvevel.lint4j.eclipse.checks.j2se.Util;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.IMethodBinding;
import org.eclipse.jdt.core.dom.MethodInvocation;

public class EqualsWithNullArg extends FixProvider
{
   public boolean visit(MethodInvocation node)
   {
      if (node.getName().getIdentifier().equals(Util.EQUALS_METHOD)
         && node.arguments().size() == 1)
      {
         ASTNode arg = (ASTNode) node.arguments().get(0);
         IMethodBinding method = node.resolveMethodBinding();
         // Only the equals(Object) overload is flagged; passing null to an overload with another
         // parameter type is allowed, and a call that cannot be resolved is not flagged.
         if (arg.getNodeType() == ASTNode.NULL_LITERAL && method != null
            && method.getParameterTypes()[0].getQualifiedName().equals(Util.JAVA_LANG_OBJECT))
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
