/*
 * For each type listed in a declaration's implements or extends-interface clause, warns when the
 * declared superclass already provides it, and again when another listed interface already extends
 * it. Both checks report on the redundant entry, using messages from the group's bundle.
 */
package com.ixvevel.lint4j.eclipse.checks.maturity;

import com.ixvevel.lint4j.eclipse.checks.FixProvider;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jdt.core.dom.ITypeBinding;
import org.eclipse.jdt.core.dom.Type;
import org.eclipse.jdt.core.dom.TypeDeclaration;

/**
 * The class for checking duplicate interface declaration.
 */
public class DuplicateInterfaceImplementation extends FixProvider
{

   public boolean visit(TypeDeclaration node)
   {
      List interfaces = node.superInterfaceTypes();
      Iterator iter = interfaces.iterator();
      while (iter.hasNext())
      {
         Type element = (Type) iter.next();
         // Interfaces have no superclass, and a class without an explicit extends clause gets no
         // superclass check. For class A extends B implements I, where B implements I, message1
         // names I.
         if (!node.isInterface())
         {
            Type superType = node.getSuperclassType();
            if (superType != null)
            {
               ITypeBinding superTypeBinding = superType.resolveBinding();
               ITypeBinding elementBinding = element.resolveBinding();
               if (superTypeBinding.isSubTypeCompatible(elementBinding))
               {
                  String format = group.getString(new StringBuffer(getId())
                     .append(".message1")
                     .toString());
                  generateWarning(
                     element,
                     MessageFormat.format(format,
                        new String[] { elementBinding.getName() }));
               }
            }
         }

         Iterator iter2 = interfaces.iterator();
         while (iter2.hasNext())
         {
            Type element2 = (Type) iter2.next();
            // The identity comparison skips pairing an entry with itself. With implements
            // Collection, List, List is subtype compatible with Collection. So the Collection
            // entry is flagged, and message2 names Collection then List.
            if (element != element2)
            {
               // Check for cases where element2 extends element
               ITypeBinding elementBinding = element.resolveBinding();
               ITypeBinding element2Binding = element2.resolveBinding();
               if (element2Binding.isSubTypeCompatible(elementBinding))
               {
                  String format = group.getString(new StringBuffer(getId())
                     .append(".message2")
                     .toString());
                  generateWarning(element, MessageFormat.format(format, new String[] {
                     elementBinding.getName(), element2Binding.getName() }));
               }
            }
         }
      }
      return super.visit(node);
   }

   public String getId()
   {
      return MaturityGroup.DUPLICATE_INTERFACE_DECLARATION;
   }
}
