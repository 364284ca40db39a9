package com.ixvevel.lint4j.eclipse.ant;

import com.ixvevel.lint4j.eclipse.checks.IReportGenerator;
import com.ixvevel.lint4j.eclipse.reports.xml.FindBugsReportTemplate;
import com.ixvevel.lint4j.eclipse.reports.xml.GauntletReportTemplate;
import com.ixvevel.lint4j.eclipse.reports.xml.XMLReportExtension;
import com.ixvevel.lint4j.eclipse.reports.xml.XMLReportTemplate;

import java.io.File;

import org.apache.tools.ant.BuildException;

/**
 * This class represents the formatter element inside the lint4j ant task:
 * <code>
 *   &lt;formatter type="xml" tofile="out.xml"/&gt;
 * </code>
 *
 */
public class Formatter {
    private String type;
    private File toFile;

/**
 * Set the type of formatter. This can be xml, findbugs, gauntlet or a class name
 *
 * @param type The new Type value
 */
    public void setType( String type ) {
        this.type=type;
    }

    /**
     * Set the optional destination file for this formatter
     *
     * @param tofile The new Tofile value
     */
    public void setToFile( File tofile ) {
        this.toFile=tofile;
    }

    /**
     *  Create the configured report generator
     *
     * @return The IReportGenerator which can generate the user selected report format
     */
    public IReportGenerator getRenderer() {
        // A null type matches no branch and falls to Class.forName, which fails and surfaces as
        // the custom-formatter BuildException.
        IReportGenerator out=null;

        // One extension object is built up front and only returned for the three built-in types; a
        // custom class name discards it.
        XMLReportExtension ext=new  XMLReportExtension();

        if(  "xml".equals( type ) ) {
            ext.setGenerator( new XMLReportTemplate() );
            // Without tofile the extension keeps whatever output path it defaults to.
            if( toFile!=null )
                ext.setOutputPath( toFile.getAbsolutePath() );
            out=ext;
        } else if( "findbugs".equals( type ) ) {
            ext.setGenerator( new FindBugsReportTemplate() );
            if( toFile!=null )
                ext.setOutputPath( toFile.getAbsolutePath() );
            out=ext;

        } else if( "gauntlet".equals( type ) ) {
            ext.setGenerator( new GauntletReportTemplate() );
            if( toFile!=null )
                ext.setOutputPath( toFile.getAbsolutePath() );
            out=ext;
        } else if( "".equals( type ) ) {
                // Only the empty string reaches this message; any other unknown word is tried as a
                // class name below.
                throw new BuildException("Formatter type must be 'xml', 'findbugs', or a class name; you specified "+type);
            } else {
                try {
                    // The class must have a public no-arg constructor and implement
                    // IReportGenerator, otherwise the cast or instantiation fails here.
                    out=(IReportGenerator)Class.forName( type ).newInstance();
                } catch ( Exception e ) {
                    // Any reflection or cast failure is wrapped, so callers only ever see a
                    // BuildException.
                    throw new BuildException("Unable to instantiate custom formatter: "+type, e );
                }
                }


        return out;
    }

}
