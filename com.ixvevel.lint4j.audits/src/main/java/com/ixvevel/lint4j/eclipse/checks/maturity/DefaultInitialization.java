/*
 * Warns about non-final fields whose declaration explicitly assigns the value the field would get
 * anyway: null, false, or a zero number literal. visit checks each fragment of a declaration
 * separately, so in int a = 0, b = 1; only a is flagged.
 */
package com.ixvevel.lint4j.eclipse.checks.maturity;

import com.ixvevel.lint4j.eclipse.checks.FixProvider;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.BooleanLiteral;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.FieldDeclaration;
import org.eclipse.jdt.core.dom.Modifier;
import org.eclipse.jdt.core.dom.NumberLiteral;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;

public class DefaultInitialization extends FixProvider
{

   /**
    * Holds lower-case tokens of zero literals. An initializer is compared after lower-casing, so
    * 0L and 0F match, while 0.0, 00 or 0x0 do not.
    */
   private static final Set numberLiterals = new HashSet();

   static
   {
      numberLiterals.add("0");
      numberLiterals.add("0f");
      numberLiterals.add("0d");
      numberLiterals.add("0l");
   }

   /**
    * Returns whether the fragment of a non-final field is explicitly
    * initialized to its default value.
    */
   protected boolean evaluateFieldMatch(FieldDeclaration fieldDecl,
      VariableDeclarationFragment fragment)
   {
      Expression expr = fragment.getInitializer();

      /*
       * A missing initializer is fine, and final fields are skipped.
       */
      if (expr != null && !Modifier.isFinal(fieldDecl.getModifiers()))
      {
         switch (expr.getNodeType())
         {
         case ASTNode.NULL_LITERAL:
            return true;
         case ASTNode.BOOLEAN_LITERAL:
         {
            // true differs from the default, so only false is reported.
            if (((BooleanLiteral) expr).booleanValue())
            {
               return false;
            }
            return true;
         }
         case ASTNode.NUMBER_LITERAL:
         {
            String token = ((NumberLiteral) expr).getToken().toLowerCase();
            return numberLiterals.contains(token);
         }
         // Char literals are never reported, even '\0'. Any other expression kind falls through
         // the switch to false.
         case ASTNode.CHARACTER_LITERAL:
            return false;
         }
      }
      return false;
   }

   public boolean visit(FieldDeclaration fieldDecl)
   {
      List fragments = fieldDecl.fragments();
      Iterator iter = fragments.iterator();
      while (iter.hasNext())
      {
         VariableDeclarationFragment fragment = (VariableDeclarationFragment) iter.next();
         if (evaluateFieldMatch(fieldDecl, fragment))
         {
            generateWarning(fragment);
         }
      }
      // Returning true lets the visitor continue into the declaration's children.
      return true;
   }

   public String getId()
   {
      return MaturityGroup.DEFAULT_FIELDS_INITIALIZATION;
   }
}
