/*
 * Supplies only its audit id; it overrides no visit method.
 */
package com.ixvevel.lint4j.eclipse.checks.maturity;

import com.ixvevel.lint4j.eclipse.checks.FixProvider;

public class MultipleUseOfIterator extends FixProvider
{

   public String getId()
   {
      return MaturityGroup.MultipleUseOfIterator;
   }

}
