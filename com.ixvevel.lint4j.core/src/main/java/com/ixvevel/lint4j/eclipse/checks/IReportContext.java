/*
 * State a report generator reads: listener, progress monitor, selected compilation units and a
 * user-defined map.
 */
package com.ixvevel.lint4j.eclipse.checks;

import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;

public interface IReportContext {

  public IAnalysisListener getListener();

  public IProgressMonitor getMonitor();

  public Map getUserdefined();

  public List getSelectedCompilationUnits();

  public void setUserdefined(Map map);
}
