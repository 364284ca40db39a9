/*
 * Registers the performance audits with the check framework by supplying the group id, the audit
 * ids built from it, and localized message text. The id lists are filled once per instance and
 * handles() answers from those same lists. An id therefore counts only if it is one of the two
 * audit ids or is in the fix list, and nothing in this class adds to the fix list.
 */
package com.ixvevel.lint4j.audits.performance;

import com.ixvevel.lint4j.audits.AuditsPlugin;
import com.ixvevel.lint4j.eclipse.checks.AbstractGroup;
import com.ixvevel.lint4j.eclipse.checks.InitContext;

import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.osgi.framework.Bundle;

public class PerformanceGroup extends AbstractGroup
{
    // performance group constants
    static final String groupid = "PerformanceGroup";

    static final String audit = groupid + ".audit";
    static final String fix = groupid + ".fix";

    /**
     * Audit ids are the group prefix plus a number, such as PerformanceGroup.audit1, and each
     * performance audit's getId() returns one of these constants.
     */
    static final String StringConcatInStringBufferCall =  audit + "1";
    static final String StringLiteralInsteadChar = audit + "2";

    private List fixids;
    private List audits;

    public PerformanceGroup()
    {
        audits = new ArrayList();
        fixids = new ArrayList();

        // stringbuffer
        audits.add(StringConcatInStringBufferCall);
        audits.add(StringLiteralInsteadChar);
    }

    /*
     * @see com.ixvevel.lint4j.eclipse.checks.AbstractGroup#getId()
     */
    public String getId()
    {
        return groupid;
    }

    /*
     * @see com.ixvevel.lint4j.eclipse.checks.AbstractGroup#getAuditIds(com.ixvevel.lint4j.eclipse.checks.InitContext)
     */
    public List getAuditIds(InitContext ctx)
    {
        // Returns the same list object on every call and ignores ctx, so a caller that modifies it
        // changes both this group's audits and what handles() accepts.
        return audits;
    }

    /*
     * @see com.ixvevel.lint4j.eclipse.checks.AbstractGroup#getFixIds(com.ixvevel.lint4j.eclipse.checks.InitContext)
     */
    public List getFixIds(InitContext ctx)
    {
        return fixids;
    }

    /*
     * @see com.ixvevel.lint4j.eclipse.checks.AbstractGroup#handles(java.lang.Object)
     */
    public boolean handles(Object id)
    {
        if(audits.contains(id) || fixids.contains(id))
            return true;
        return false;
    }

    /*
     * @see com.ixvevel.lint4j.eclipse.checks.AbstractGroup#getBundle()
     */
    public Bundle getBundle()
    {
        return AuditsPlugin.getDefault().getBundle();
    }

    /*
         * @see com.ixvevel.lint4j.eclipse.checks.AbstractGroup#getString(java.lang.String)
         */
    public String getString(String key)
    {
        try
        {
            ResourceBundle bundle = RESOURCE_BUNDLE;
            // The bundle is loaded on first use and cached in the inherited field; if loading
            // throws, the field stays null and the next call tries again.
            if ( bundle == null )
            {
                StringBuffer bundleName = new StringBuffer(getClass().getPackage().getName());
                bundleName.append(".messages");
                bundle = ResourceBundle.getBundle(bundleName.toString());
                RESOURCE_BUNDLE = bundle;
            }
            String result = bundle.getString(key);
            return result;
        }
        catch (MissingResourceException e)
        {
            // A missing key or bundle yields the key wrapped in exclamation marks, such as
            // !PerformanceGroup.audit1!, instead of an exception.
            return new StringBuffer().append('!').append(key).append('!').toString();
        }
    }


}
