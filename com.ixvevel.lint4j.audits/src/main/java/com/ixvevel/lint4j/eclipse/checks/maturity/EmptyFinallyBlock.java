/*
 * Warns about try statements whose finally block Util.isEmptyStatementOrBlock reports as empty,
 * and marks the block itself. A try without finally passes null to that helper.
 */
package com.ixvevel.lint4j.eclipse.checks.maturity;

import com.ixvevel.lint4j.eclipse.checks.FixProvider;
import com.ixvevel.lint4j.eclipse.checks.j2se.Util;

import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.TryStatement;

public class EmptyFinallyBlock extends FixProvider
{

   public boolean visit(TryStatement node)
   {
      Block block = node.getFinally();
      if (Util.isEmptyStatementOrBlock(block))
      {
         generateWarning(block);
      }
      return super.visit(node);
   }

   public String getId()
   {
      return MaturityGroup.EMPTY_FINALLY_BLOCK;
   }
}
