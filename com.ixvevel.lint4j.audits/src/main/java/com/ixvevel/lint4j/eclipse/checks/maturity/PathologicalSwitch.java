/*
 * Flags switch statements with fewer than three statements in their body, where case and default
 * labels count as statements. switch (x) { case 1: f(); } has two and is warned.
 */
package com.ixvevel.lint4j.eclipse.checks.maturity;

import com.ixvevel.lint4j.eclipse.checks.FixProvider;

import java.util.List;

import org.eclipse.jdt.core.dom.SwitchStatement;

public class PathologicalSwitch extends FixProvider
{
   public boolean visit(SwitchStatement node)
   {
      List statements = node.statements();
      if (statements.size() < 3)
      {
         generateWarning(node);
      }
      return super.visit(node);
   }

   public String getId()
   {
      return MaturityGroup.PATHOLOGICAL_SWITCH;
   }
}
