/*
 * Flags object creations whose resolved type implements org.xml.sax.Parser or
 * org.xml.sax.XMLReader, as judged by Util.isImplementationOf, and reports them under the J2SE
 * group's UserXMLParserFactory id.
 */
package com.ixvevel.lint4j.eclipse.checks.j2se;

import com.ixvevel.lint4j.eclipse.Lint4jPlugin;
import com.ixvevel.lint4j.eclipse.checks.FixProvider;

import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.ClassInstanceCreation;
import org.eclipse.jdt.core.dom.ITypeBinding;

public class XmlParserInstantiation extends FixProvider
{

   public boolean visit(ClassInstanceCreation node)
   {
      ITypeBinding thisType = node.resolveTypeBinding();

      boolean generateWarning = false;
      try
      {
         // A JavaModelException from either lookup is logged, and the flag keeps whatever the
         // checks before it set. A failure on the first lookup therefore means no warning for this
         // node.
         ITypeBinding saxParserType = ctx.resolveType("org.xml.sax.Parser");
         if (Util.isImplementationOf(thisType, saxParserType))
         {
            generateWarning = true;
         }
         ITypeBinding xmlReaderType = ctx.resolveType("org.xml.sax.XMLReader");
         if (Util.isImplementationOf(thisType, xmlReaderType))
         {
            generateWarning = true;
         }
      }
      catch (JavaModelException e)
      {
         Lint4jPlugin.getDefault().logException(
            e,
            "Failed to lookup type org.xml.sax.Parser");
      }
      // A single warning is raised even when the created type implements both interfaces.
      if (generateWarning)
      {
         generateWarning(node);
      }
      return super.visit(node);
   }

   public String getId()
   {
      return J2SEGroup.UserXMLParserFactory;
   }
}
