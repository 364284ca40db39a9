/*
 * Flags zero-argument dumpStack() calls whose qualifier expression is typed as java.lang.Thread or
 * a subclass of it, as decided by Util.isSubclassOf.
 */
package com.ixvevel.lint4j.eclipse.checks.maturity;

import com.ixvevel.lint4j.eclipse.Lint4jPlugin;
import com.ixvevel.lint4j.eclipse.checks.FixProvider;
import com.ixvevel.lint4j.eclipse.checks.j2se.Util;

import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.ITypeBinding;
import org.eclipse.jdt.core.dom.MethodInvocation;

/**
 * Flags invocations of <code>java.lang.Thread.dumpStack()</code>.
 */
public class DumpStackCall extends FixProvider
{
   private static final String JAVA_LANG_THREAD_NAME = "java.lang.Thread";
   protected static final String DUMPSTACK_METHOD_NAME = "dumpStack";

   public boolean visit(MethodInvocation node)
   {
      // The cheap name and argument checks come first, so the Thread type is only resolved for
      // candidate calls.
      if (DUMPSTACK_METHOD_NAME.equals(node.getName().toString())
         && node.arguments().size() == 0)
      {
         Expression expr = node.getExpression();
         try
         {
            ITypeBinding thread = ctx.resolveType(JAVA_LANG_THREAD_NAME);
            // An unqualified dumpStack() has no expression and is not flagged. A failed lookup of
            // Thread is logged rather than reported.
            if (expr != null && Util.isSubclassOf(expr.resolveTypeBinding(), thread))
            {
               generateWarning(node);
            }
         }
         catch (JavaModelException e)
         {
            Lint4jPlugin.getDefault().logException(
               e,
               "Could not resolve " + JAVA_LANG_THREAD_NAME);
         }

      }
      return super.visit(node);
   }

   public String getId()
   {
      return MaturityGroup.DUMPSTACK_CALL;
   }
}
