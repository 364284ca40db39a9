/*
 * Warns about return and throw statements that sit inside an if whose condition is an
 * isDebugEnabled() call on a commons-logging Log or a log4j Category. Both visit methods share
 * isGuarded, which is tried once for each logging API's binding key.
 */
package com.ixvevel.lint4j.eclipse.checks.maturity;

import com.ixvevel.lint4j.eclipse.checks.FixProvider;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.IfStatement;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.ReturnStatement;
import org.eclipse.jdt.core.dom.ThrowStatement;

public class ControlStatementInDebugLogging extends FixProvider
{

   public boolean visit(ReturnStatement node)
   {
      if (isGuarded(node, "Lorg/apache/commons/logging/Log;.isDebugEnabled()Z")
         || isGuarded(node, "Lorg/apache/log4j/Category;.isDebugEnabled()Z"))
      {
         generateWarning(node);
      }
      return super.visit(node);
   }

   public boolean visit(ThrowStatement node)
   {
      if (isGuarded(node, "Lorg/apache/commons/logging/Log;.isDebugEnabled()Z")
         || isGuarded(node, "Lorg/apache/log4j/Category;.isDebugEnabled()Z"))
      {
         generateWarning(node);
      }
      return super.visit(node);
   }

   /**
    * Walks every ancestor up to the root, so the guarding if may be any number of levels above the
    * statement. Only a condition that is itself the method invocation matches. For example, if
    * (!log.isDebugEnabled()) or if (debug && log.isDebugEnabled()) is a prefix or infix expression
    * and is passed over.
    */
   private static boolean isGuarded(ASTNode node, String signature)
   {
      ASTNode parent = node.getParent();
      for (ASTNode current = parent; current != null; current = current.getParent())
      {
         if (current.getNodeType() == ASTNode.IF_STATEMENT)
         {
            IfStatement ifStatement = (IfStatement) current;
            Expression expr = ifStatement.getExpression();
            if (expr.getNodeType() == ASTNode.METHOD_INVOCATION)
            {
               MethodInvocation outerInvocation = (MethodInvocation) expr;
               String outerKey = outerInvocation.resolveMethodBinding().getKey();
               if (outerKey.equals(signature))
               {
                  return true;
               }
            }
         }
      }
      return false;
   }

   public String getId()
   {
      return MaturityGroup.CONTROL_STATEMENT_IN_DEBUG_LOGGING;
   }

}
