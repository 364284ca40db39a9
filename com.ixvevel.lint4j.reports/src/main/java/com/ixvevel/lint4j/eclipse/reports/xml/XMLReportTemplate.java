/*
 * Builds an XML report as one string from a report context: an XML declaration, a root element
 * stamped with the current time in milliseconds, one warning element per analysis result, and a
 * statistics section only when a "totals" entry exists. The static factory hands a line separator
 * to the instance field initializers through a shared static field, so every text fragment built
 * from NL uses it. The generate method sorts the listener's result list in place before writing
 * it, and writes package names in sorted order.
 */
package com.ixvevel.lint4j.eclipse.reports.xml;

import com.ixvevel.lint4j.eclipse.checks.IAnalysisListener;
import com.ixvevel.lint4j.eclipse.checks.IReportContext;
import com.ixvevel.lint4j.eclipse.checks.IResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class XMLReportTemplate implements IGenerator
{
   protected static String nl;

   // The line separator is handed to the instance initializers through the static field
   public static synchronized XMLReportTemplate create(String lineSeparator)
   {
      // Field initializers run inside the constructor, so nl must be set before new and cleared
      // right after; synchronized keeps concurrent calls from seeing each other's separator.
      nl = lineSeparator;
      XMLReportTemplate result = new XMLReportTemplate();
      nl = null;
      return result;
   }

   /**
    * Falls back to the system line separator when nl is null, as with a plain constructor call or
    * after create has reset it.
    */
   protected final String NL = nl == null ? (System.getProperties().getProperty("line.separator"))
                                         : nl;

   protected final String TEXT_1 = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";

   /**
    * The fragments that use NL must stay declared after NL, because initializers run in textual
    * order.
    */
   protected final String TEXT_2 = NL + " <lint4j version=\"1.0\" creationTimestamp=\"";

   protected final String TEXT_3 = "\">" + NL + "   <warnings>";

   protected final String TEXT_4 = NL + "     <warning file=\"";

   protected final String TEXT_5 = "\" line=\"";

   protected final String TEXT_6 = "\" rule=\"";

   protected final String TEXT_7 = "\" ruleset=\"";

   protected final String TEXT_8 = "\" priority=\"";

   protected final String TEXT_9 = "\" message=\"";

   protected final String TEXT_10 = "\" />";

   protected final String TEXT_11 = "" + NL + "   </warnings>";

   protected final String TEXT_12 = "" + NL + "   <statistics>" + NL + "     <totals ";

   protected final String TEXT_13 = " />" + NL + "     <packages>";

   protected final String TEXT_14 = "" + NL + "       <package name=\"";

   protected final String TEXT_15 = "\" ";

   protected final String TEXT_16 = " />";

   protected final String TEXT_17 = "" + NL + "     </packages>" + NL + "   </statistics>  ";

   protected final String TEXT_18 = "" + NL + "</lint4j>";

   protected final String TEXT_19 = NL;

   public String generate(IReportContext context)
   {
      StringBuffer stringBuffer = new StringBuffer();
      stringBuffer.append(TEXT_1);
      final IAnalysisListener listener = context.getListener();
      // Sorts the listener's own list in place by its natural order, so the listener keeps that
      // order afterward.
      Collections.sort(listener.getResults());
      final Map statistics = (Map) context.getUserdefined().get("packages");
      Object totals = context.getUserdefined().get("totals");
      stringBuffer.append(TEXT_2);
      stringBuffer.append(System.currentTimeMillis());
      stringBuffer.append(TEXT_3);
      for (Iterator it = listener.getResults().iterator(); it.hasNext();)
      {
         IResult result = (IResult) it.next();
         stringBuffer.append(TEXT_4);
         // The filename and the message go through XmlUtil.toXml, while line, rule, ruleset and
         // priority are appended in their plain string form.
         stringBuffer.append(XmlUtil.toXml(result.getFilename()));
         stringBuffer.append(TEXT_5);
         stringBuffer.append(result.getLineNumber());
         stringBuffer.append(TEXT_6);
         stringBuffer.append(result.getAuditName());
         stringBuffer.append(TEXT_7);
         stringBuffer.append(result.getCategoryName());
         stringBuffer.append(TEXT_8);
         stringBuffer.append(result.getSeverity());
         stringBuffer.append(TEXT_9);
         stringBuffer.append(XmlUtil.toXml(result.getLocalizedMessage()));
         stringBuffer.append(TEXT_10);
      }
      stringBuffer.append(TEXT_11);
      // The totals object's string form is written verbatim inside the totals element, so it
      // supplies that element's attributes.
      if (totals != null)
      {
         stringBuffer.append(TEXT_12);
         stringBuffer.append(totals);
         stringBuffer.append(TEXT_13);
         // Copies the keys into a new list so they can be sorted without touching the map; keys
         // "b.c" and "a.x" come out as a.x, then b.c.
         List keyList = new ArrayList();
         keyList.addAll(statistics.keySet());
         Collections.sort(keyList);
         for (Iterator it = keyList.iterator(); it.hasNext();)
         {
            Object packageName = it.next();
            Object record = statistics.get(packageName);
            stringBuffer.append(TEXT_14);
            stringBuffer.append(packageName);
            stringBuffer.append(TEXT_15);
            // Each record's string form supplies the package element's attributes after its name.
            stringBuffer.append(record.toString());
            stringBuffer.append(TEXT_16);
         }
         stringBuffer.append(TEXT_17);
      }
      stringBuffer.append(TEXT_18);
      // Ends the output with a trailing line separator after the closing root tag.
      stringBuffer.append(TEXT_19);
      return stringBuffer.toString();
   }
}
