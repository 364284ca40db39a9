/*
 * Registers the ids of the maturity audits, answers which ids it handles, and looks up their
 * messages in the package's resource bundle. Each check in this package returns one of these
 * constants from getId. It reads its message text through getString, using the id plus a suffix
 * such as ".message".
 */
package com.ixvevel.lint4j.eclipse.checks.maturity;

import com.ixvevel.lint4j.audits.AuditsPlugin;
import com.ixvevel.lint4j.eclipse.checks.AbstractGroup;
import com.ixvevel.lint4j.eclipse.checks.InitContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.osgi.framework.Bundle;

public class MaturityGroup extends AbstractGroup
{
   static final String groupid = "MaturityGroup";
   /**
    * Audit ids are composed of the group id, ".audit" and a number, so SUSPICIOUS_BIT_OPERATORS is
    * "MaturityGroup.audit9". These strings double as resource-bundle key prefixes.
    */
   static final String auditid = groupid + ".audit";
   static final String fixid = groupid + ".fix";
   static final String GC_CALL = auditid + "1";
   static final String VM_EXIT_CALL = auditid + "2";
   static final String DUMPSTACK_CALL = auditid + "3";
   static final String PRINTSTACKTRACE_CALL = auditid + "4";
   static final String UNNECESSARY_CAST = auditid + "5";
   static final String DUPLICATE_INTERFACE_DECLARATION = auditid + "6";
   static final String DEFAULT_FIELDS_INITIALIZATION = auditid + "7";
   static final String UNCONDITIONAL_LOOP_EXIT = auditid + "8";
   static final String SUSPICIOUS_BIT_OPERATORS = auditid + "9";
   static final String EQUALS_WITH_INCOMPATIBLE_TYPES = auditid + "10";
   static final String SWITCH_WITHOUT_DEFAULT = auditid + "11";
   static final String PATHOLOGICAL_SWITCH = auditid + "12";
   static final String FINALIZE_INVOCATION = auditid + "13";
   static final String EMPTY_IF_BLOCK = auditid + "14";
   static final String EMPTY_CATCH_BLOCK = auditid + "15";
   static final String EMPTY_FINALLY_BLOCK = auditid + "16";
   static final String EMPTY_LOOP_BODY = auditid + "17";
   static final String EMPTY_SYNCHRONIZED_BLOCK = auditid + "18";
   static final String VERBOSE_LOGGING_WITH_STRINGBUFFER = auditid + "19";
   static final String CONTROL_STATEMENT_IN_DEBUG_LOGGING = auditid + "20";
   static final String EqualsWithNullArg = auditid + "21";
   static final String UnusedPackageLevelMethod = auditid + "22";
   static final String IfBlockWithEmptyStatement = auditid + "23";
   static final String MultipleUseOfIterator = auditid + "24";

   /**
    * Holds the ids that getAuditIds returns and handles accepts. An id constant not added in the
    * constructor is neither listed nor handled.
    */
   private List audits = new ArrayList();

   public MaturityGroup()
   {
      audits.add(GC_CALL);
      audits.add(VM_EXIT_CALL);
      audits.add(DUMPSTACK_CALL);
      audits.add(PRINTSTACKTRACE_CALL);
      audits.add(UNNECESSARY_CAST);
      audits.add(DUPLICATE_INTERFACE_DECLARATION);
      audits.add(DEFAULT_FIELDS_INITIALIZATION);
      audits.add(UNCONDITIONAL_LOOP_EXIT);
      audits.add(SUSPICIOUS_BIT_OPERATORS);
      audits.add(SWITCH_WITHOUT_DEFAULT);
      audits.add(PATHOLOGICAL_SWITCH);
      audits.add(FINALIZE_INVOCATION);
      audits.add(EMPTY_IF_BLOCK);
      audits.add(EMPTY_CATCH_BLOCK);
      audits.add(EMPTY_FINALLY_BLOCK);
      audits.add(EMPTY_LOOP_BODY);
      audits.add(EMPTY_SYNCHRONIZED_BLOCK);
      audits.add(VERBOSE_LOGGING_WITH_STRINGBUFFER);
      audits.add(CONTROL_STATEMENT_IN_DEBUG_LOGGING);
      audits.add(EqualsWithNullArg);
      audits.add(UnusedPackageLevelMethod);
      audits.add(IfBlockWithEmptyStatement);
   }

   /**
    * The same list instance is returned on each call, regardless of the context.
    */
   public List getAuditIds(InitContext ctx)
   {
      return audits;
   }

   public List getFixIds(InitContext ctx)
   {
      // The group offers no fixes.
      return Collections.EMPTY_LIST;
   }

   public boolean handles(Object id)
   {
      return audits.contains(id);
   }

   public String getId()
   {
      return groupid;
   }

   public Bundle getBundle()
   {
      return AuditsPlugin.getDefault().getBundle();
   }

   public String getString(String key)
   {
      try
      {
         // The bundle is loaded on first use and kept for later lookups. Its name is the runtime
         // class's package name plus ".messages", here
         // com.ixvevel.lint4j.eclipse.checks.maturity.messages.
         if (RESOURCE_BUNDLE == null)
         {
            String name = new StringBuffer(getClass().getPackage().getName())
               .append(".messages")
               .toString();
            RESOURCE_BUNDLE = ResourceBundle.getBundle(name);
         }
         String result = RESOURCE_BUNDLE.getString(key);
         return result;
      }
      catch (MissingResourceException e)
      {
         // A missing bundle or key yields the key wrapped in exclamation marks, such as
         // "!MaturityGroup.audit9.message!", instead of an exception. A check therefore still gets
         // a visible message.
         return new StringBuffer().append('!').append(key).append('!').toString();
      }
   }
}
