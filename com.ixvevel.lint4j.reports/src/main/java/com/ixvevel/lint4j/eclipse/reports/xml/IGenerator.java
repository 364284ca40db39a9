package com.ixvevel.lint4j.eclipse.reports.xml;

import com.ixvevel.lint4j.eclipse.checks.IReportContext;

/**
 * Interface for a template-based report generator.
 * 
 *
 */
public interface IGenerator
{
  /**
   * Returns the complete report text for the results held by the context.
   */
  String generate(IReportContext context);
}
