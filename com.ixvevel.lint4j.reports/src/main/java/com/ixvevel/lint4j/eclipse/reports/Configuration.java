package com.ixvevel.lint4j.eclipse.reports;

/**
 * Static user-defined configuration class for lint4j reports.
 * 
 *
 */
public class Configuration {
  /**
   * Always returns true, so reporting cannot be switched off here.
   */
  public static boolean isEnabled() {
    return true;
  }
  
  /**
   * A relative name like this one is resolved inside the project by XMLReportExtension.
   */
  public static String getFileName() {
    return "lint4j-report.xml";
  }
}
