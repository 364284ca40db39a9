/*
 * Renders the analysis listener's results as a FindBugs-style XML string by appending fixed text
 * fragments and per-result values to one buffer. The static factory passes a line separator into
 * the instance's field initializers, which build it into every fragment at construction time.
 * generate walks the results once. It opens a file element whenever the file name changes and
 * writes one BugInstance per result, holding the audit name, the mapped severity, the escaped
 * message and the line number.
 */
package com.ixvevel.lint4j.eclipse.reports.xml;

import com.ixvevel.lint4j.eclipse.checks.IAnalysisListener;
import com.ixvevel.lint4j.eclipse.checks.IReportContext;
import com.ixvevel.lint4j.eclipse.checks.IResult;

import java.util.Iterator;

/**
 * Generates a FindBugs-style XML report from the analysis results.
 * 
 *
 */
public class FindBugsReportTemplate implements IGenerator
{
  /**
   * Read only by the NL initializer during construction. create sets and clears it under the class
   * lock, so an instance made with plain new falls back to the system line separator.
   */
  protected static String nl;

  public static synchronized FindBugsReportTemplate create(String lineSeparator)
  {
    nl = lineSeparator;
    FindBugsReportTemplate result = new FindBugsReportTemplate();
    nl = null;
    return result;
  }

  /**
   * Must stay above the TEXT fields, because field initializers run in order and those fragments
   * embed NL; with create("\n"), TEXT_2 becomes a newline followed by " <BugCollection>".
   */
  protected final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;

  protected final String TEXT_1 = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"; //$NON-NLS-1$
  protected final String TEXT_2 = NL + " <BugCollection>"; //$NON-NLS-1$
  protected final String TEXT_3 = NL + "    </file>"; //$NON-NLS-1$
  protected final String TEXT_4 = NL + "  <file classname=\""; //$NON-NLS-1$
  protected final String TEXT_5 = "\">"; //$NON-NLS-1$
  protected final String TEXT_6 = NL + "    <BugInstance type=\""; //$NON-NLS-1$
  protected final String TEXT_7 = "\" priority=\""; //$NON-NLS-1$
  protected final String TEXT_8 = "\" message=\""; //$NON-NLS-1$
  protected final String TEXT_9 = "\"  line=\""; //$NON-NLS-1$
  protected final String TEXT_10 = "\" />"; //$NON-NLS-1$
  protected final String TEXT_11 = NL + "  </file>" + NL + "</BugCollection>"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
  protected final String TEXT_12 = NL;

  /**
   * Results are grouped by consecutive file name only, so they must arrive sorted by file or one
   * file yields several file elements. Messages are escaped with XmlUtil.toXml.
   */
  public String generate(IReportContext context)
  {
    StringBuffer stringBuffer = new StringBuffer();
    stringBuffer.append(TEXT_1);
    IAnalysisListener listener = context.getListener();
    stringBuffer.append(TEXT_2);
    String lastFilename = "";
    // Stays true when there are no results, which selects the bare closing tag at the end instead
    // of a file end tag.
    boolean firstEntry = true;
    for (Iterator it = listener.getResults().iterator(); it.hasNext();)
    {
      IResult result = (IResult) it.next();
      // A new element opens only when the file name changes from the previous result; the end tag
      // of the previous file is written first, except before the first element.
      if (!lastFilename.equals(result.getFilename()))
      {
        if (!firstEntry)
        {
          stringBuffer.append(TEXT_3);
        }
        else
        {
          firstEntry = false;
        }
        stringBuffer.append(TEXT_4);
        stringBuffer.append(result.getQualifiedClassName());
        stringBuffer.append(TEXT_5);
      }
      String severityString;
      // Severity 0, 1 and 2 map to Low, Normal and High; any other value, such as 3 or -1, is
      // written as UNKNOWN.
      switch(result.getSeverity())
      {
        case 0:
        {
          severityString = "Low"; //$NON-NLS-1$
        }
        break;
        case 1:
        {
          severityString = "Normal"; //$NON-NLS-1$
        }
        break;
        case 2:
        {
          severityString = "High"; //$NON-NLS-1$
        }
        break;
        default:
        severityString = "UNKNOWN"; //$NON-NLS-1$
        break;
      }
      stringBuffer.append(TEXT_6);
      stringBuffer.append(result.getAuditName());
      stringBuffer.append(TEXT_7);
      stringBuffer.append(severityString);
      stringBuffer.append(TEXT_8);
      stringBuffer.append(XmlUtil.toXml(result.getLocalizedMessage()));
      stringBuffer.append(TEXT_9);
      stringBuffer.append(result.getLineNumber());
      stringBuffer.append(TEXT_10);
      lastFilename = result.getFilename();
    }
    // Closes the last file element, if a result opened one.
    stringBuffer.append(firstEntry ? NL + "</BugCollection>" : TEXT_11); //$NON-NLS-1$
    stringBuffer.append(TEXT_12);
    return stringBuffer.toString();
  }
}
