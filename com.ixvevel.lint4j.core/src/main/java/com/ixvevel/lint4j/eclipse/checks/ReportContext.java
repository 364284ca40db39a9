/*
 * Mutable holder passed to report code, carrying the analysis listener, progress monitor, selected
 * compilation units and a map of user-defined values; each field is filled through its setter and
 * read back as stored, except the map.
 */
package com.ixvevel.lint4j.eclipse.checks;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * ReportContext implementation.
 */
public class ReportContext implements IReportContext {
    private IAnalysisListener listener;
    private Map userdefined;
    private IProgressMonitor monitor;
    private List selectedCompilationUnits;
    
    public void setListener(IAnalysisListener listener) {
        this.listener = listener;
    }

    public void setMonitor(IProgressMonitor monitor) {
        this.monitor = monitor;
    }

    public void setUserdefined(Map userdefined) {
        this.userdefined = userdefined;
    }


    /**
     * {@inheritDoc}
     */
    public IAnalysisListener getListener() {
        return listener;
    }
    /**
     * {@inheritDoc}
     */
    public Map getUserdefined() {
        // Created empty on first request so callers always get a map; the same instance comes back
        // afterwards, so entries put by one caller are seen by the next.
        if (userdefined == null) {
            userdefined = new HashMap();
        }
        return userdefined;
    }
    
    /**
     * {@inheritDoc}
     */
    public IProgressMonitor getMonitor() {
        return monitor;
    }

    /**
     * @return Returns the selectedCompilationUnits.
     */
    public List getSelectedCompilationUnits() {
        return selectedCompilationUnits;
    }
    /**
     * @param selectedCompilationUnits The selectedCompilationUnits to set.
     */
    public void setSelectedCompilationUnits(List selectedCompilationUnits) {
        this.selectedCompilationUnits = selectedCompilationUnits;
    }

}
