/*
 * Warns about catch clauses whose body Util.isEmptyStatementOrBlock considers empty. The warning
 * is placed on the body block rather than on the whole clause.
 */
package com.ixvevel.lint4j.eclipse.checks.maturity;

import com.ixvevel.lint4j.eclipse.checks.FixProvider;
import com.ixvevel.lint4j.eclipse.checks.j2se.Util;

import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.CatchClause;

public class EmptyCatchBlock extends FixProvider
{

   public boolean visit(CatchClause node)
   {
      Block block = node.getBody();
      if (Util.isEmptyStatementOrBlock(block))
      {
         generateWarning(block);
      }
      return super.visit(node);
   }

   public String getId()
   {
      return MaturityGroup.EMPTY_CATCH_BLOCK;
   }
}
