package com.ixvevel.lint4j.eclipse.ant;

import java.util.ArrayList;
import java.util.List;

/**
 *  This class represents the formatters element inside the lint4j ant task:
 *  <pre>
 *    &lt;formatters&gt;
 *    	&lt;formatter type="xml" tofile="out.xml"/&gt;
 *    	&lt;formatter type="gauntlet" tofile="out.xml"/&gt;
 *    	&lt;formatter type="findbugs" tofile="out.xml"/&gt;
 *    	&lt;formatter type="myreportgenerator" tofile="out.xml"/&gt;
 *    &lt;/formatters&gt;
 *   </pre>
 */
public class Formatters {
    /**
     * Holds Formatter instances in the order Ant added them; executeAudit builds one generator per
     * entry in this order.
     */
    private List formatters=new ArrayList();

    /**
     *  Add a nested Formatter
     *
     * @param f The Formatter to add
     */
    public void addFormatter( Formatter f ) {
        // Duplicates are kept, so two identical formatter elements produce two generators.
        formatters.add( f );
    }

    /**
     * Return all formatters
     *
     * @return A List of Formatters
     */
    List getFormatters() {return formatters;}
}
