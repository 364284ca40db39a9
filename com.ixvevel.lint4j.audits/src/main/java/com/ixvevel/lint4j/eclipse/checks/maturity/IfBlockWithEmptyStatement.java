/*
 * Warns about an if with no else whose then branch is a bare semicolon, as in if (x); — an empty
 * block {} or an if with an else branch is not reported.
 */
package com.ixvevel.lint4j.eclipse.checks.maturity;

import com.ixvevel.lint4j.eclipse.checks.FixProvider;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.IfStatement;

public class IfBlockWithEmptyStatement extends FixProvider
{
   public boolean visit(IfStatement node)
   {
      ASTNode statement = node.getThenStatement();
      if (statement.getNodeType() == ASTNode.EMPTY_STATEMENT
         && node.getElseStatement() == null)
      {
         generateWarning(statement);
      }
      return super.visit(node);
   }

   public String getId()
   {
      return MaturityGroup.IfBlockWithEmptyStatement;
   }
}
