package com.ixvevel.lint4j.eclipse.checks.maturity;

import com.ixvevel.lint4j.eclipse.checks.FixProvider;
import com.ixvevel.lint4j.eclipse.checks.j2se.Util;

import org.eclipse.jdt.core.dom.MethodInvocation;

/**
 * The check looks for invoking the method
 * <code>java.lang.Object.finalize()</code> manually (not by the virtual
 * machine).
 */
public class FinalizeInvocation extends FixProvider
{

   /**
    * {@inheritDoc}, implements the logic of the check.
    */
   public boolean visit(MethodInvocation node)
   {
      // Every call that the helper identifies as Object.finalize() is flagged, with no exceptions.
      if (Util.isObjectsFinalizeMethod(node))
      {
         generateWarning(node);
      }
      return super.visit(node);
   }

   public String getId()
   {
      return MaturityGroup.FINALIZE_INVOCATION;
   }
}
