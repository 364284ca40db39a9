/*
 * Runs a pluggable IGenerator over a report context and writes the resulting string as UTF-8 to a
 * report file. The generator must be set before generateReport, which also hands the shared map of
 * user-defined values to the context. Absolute output paths are written directly through java.io.
 * Relative ones, including the default name from Configuration, become files in the analysed
 * project.
 */
package com.ixvevel.lint4j.eclipse.reports.xml;

import com.ixvevel.lint4j.eclipse.checks.IReportContext;
import com.ixvevel.lint4j.eclipse.checks.IReportGenerator;
import com.ixvevel.lint4j.eclipse.reports.Configuration;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Configurable report generator with user-defined data that writes the
 * generated report to a file.
 * 
 *
 */
public class XMLReportExtension implements IReportGenerator {
  private String outputPath;
  private Map userdefinedValues = new HashMap();
  private IGenerator generator;
  
  public String getOutputPath() {
    // Falls back lazily to the configured name, which is a relative path, so by default the report
    // lands in the project.
    if (outputPath == null) {
      outputPath = Configuration.getFileName();
    }
    return outputPath;
  }

  public void setOutputPath(String outputPath)
  {
    this.outputPath = outputPath;
  }

  public void setGenerator(IGenerator generator)
  {
    this.generator = generator;
  }
  
  public void generateReport (IReportContext context)
    throws CoreException, IOException
  {
    IProject project = context.getListener().getProject().getProject();
    context.setUserdefined(userdefinedValues);
    // A null generator throws NullPointerException here, so setGenerator must run first.
    String result = generator.generate(context);
    saveReport(context.getMonitor(), project, result);
  }

  private void saveReport(IProgressMonitor monitor, IProject project, String result)
      throws IOException, CoreException
  {
    String filename = getOutputPath();
    File outputFile = new File(filename);
    if (outputFile.isAbsolute())
    {
      Writer outputWriter = null;
      try
      {
        // false truncates any earlier report instead of appending; UTF-8 as in the declarations.
        outputWriter = new OutputStreamWriter(new FileOutputStream(outputFile, false), "UTF-8");
        outputWriter.write(result);
      }
      finally
      {
        if (outputWriter != null)
        {
          outputWriter.close();
        }
      }
    }
    else
    {
      // relative paths are resolved inside the project
      IFile file = project.getFile(getOutputPath());
      // UTF-8, as the reports' XML declarations say
      InputStream in = new ByteArrayInputStream(result.getBytes("UTF-8"));
      try
      {
        if (file.exists())
        {
          // FORCE overwrites the file even if the workspace copy is out of sync with the file
          // system.
          file.setContents(in, IResource.FORCE, monitor);
        }
        else
        {
          file.create(in, true, monitor);
          // Only newly created files are marked derived; an existing report keeps its current
          // flag.
          file.setDerived(true);
        }
      }
      finally
      {
        in.close();
      }
    }
  }

  public Object setUserValue(Object key, Object value)
  {
    // Returns the value previously stored under the key, or null if there was none.
    return userdefinedValues.put(key, value);
  }
}
