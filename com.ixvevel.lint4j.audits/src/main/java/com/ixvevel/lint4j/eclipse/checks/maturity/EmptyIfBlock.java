/*
 * Checks the then and else branches of every if statement independently with
 * Util.isEmptyStatementOrBlock and warns on each empty one. An if with both branches empty
 * therefore yields two warnings.
 */
package com.ixvevel.lint4j.eclipse.checks.maturity;

import com.ixvevel.lint4j.eclipse.checks.FixProvider;
import com.ixvevel.lint4j.eclipse.checks.j2se.Util;

import org.eclipse.jdt.core.dom.IfStatement;
import org.eclipse.jdt.core.dom.Statement;

public class EmptyIfBlock extends FixProvider
{
   public boolean visit(IfStatement node)
   {
      Statement branch = node.getThenStatement();
      if (Util.isEmptyStatementOrBlock(branch))
      {
         generateWarning(branch);
      }
      branch = node.getElseStatement();
      if (Util.isEmptyStatementOrBlock(branch))
      {
         generateWarning(branch);
      }
      return super.visit(node);
   }

   public String getId()
   {
      return MaturityGroup.EMPTY_IF_BLOCK;
   }
}
