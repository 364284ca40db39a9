/*
 * Warns when the body of a do, while, for or enhanced for loop is found empty by
 * Util.isEmptyStatementOrBlock. Each of the four loop kinds has its own visit method with the same
 * logic, and the warning marks the body, not the loop.
 */
package com.ixvevel.lint4j.eclipse.checks.maturity;

import com.ixvevel.lint4j.eclipse.checks.FixProvider;
import com.ixvevel.lint4j.eclipse.checks.j2se.Util;

import org.eclipse.jdt.core.dom.DoStatement;
import org.eclipse.jdt.core.dom.EnhancedForStatement;
import org.eclipse.jdt.core.dom.ForStatement;
import org.eclipse.jdt.core.dom.Statement;
import org.eclipse.jdt.core.dom.WhileStatement;

public class EmptyLoopBody extends FixProvider
{
   public boolean visit(DoStatement node)
   {
      Statement statement = node.getBody();
      if (Util.isEmptyStatementOrBlock(statement))
      {
         generateWarning(statement);
      }
      return super.visit(node);
   }

   /**
    * The visitor dispatches on the node class, so enhanced for statements need their own method. A
    * loop kind without a visit method here would never be checked.
    */
   public boolean visit(EnhancedForStatement node)
   {

      Statement statement = node.getBody();
      if (Util.isEmptyStatementOrBlock(statement))
      {
         generateWarning(statement);
      }
      return super.visit(node);
   }

   public boolean visit(ForStatement node)
   {
      Statement statement = node.getBody();
      if (Util.isEmptyStatementOrBlock(statement))
      {
         generateWarning(statement);
      }
      return super.visit(node);
   }

   public boolean visit(WhileStatement node)
   {
      Statement statement = node.getBody();
      if (Util.isEmptyStatementOrBlock(statement))
      {
         generateWarning(statement);
      }
      return super.visit(node);
   }

   public String getId()
   {
      return MaturityGroup.EMPTY_LOOP_BODY;
   }

}
