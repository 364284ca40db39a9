/*
 * Warns about synchronized statements whose body Util.isEmptyStatementOrBlock finds empty. Unlike
 * the other empty-block checks, the warning covers the whole statement, lock expression included.
 */
package com.ixvevel.lint4j.eclipse.checks.maturity;

import com.ixvevel.lint4j.eclipse.checks.FixProvider;
import com.ixvevel.lint4j.eclipse.checks.j2se.Util;

import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.SynchronizedStatement;

public class EmptySynchronizedBlock extends FixProvider
{
   public boolean visit(SynchronizedStatement node)
   {
      Block block = node.getBody();
      if (Util.isEmptyStatementOrBlock(block))
      {
         generateWarning(node);
      }
      return super.visit(node);
   }

   public String getId()
   {
      return MaturityGroup.EMPTY_SYNCHRONIZED_BLOCK;
   }

}
