/*
 * Describes the J2SE audit group. It builds the audit and fix id lists for a given context,
 * removes version-dependent ids before providers are created, claims every id carrying its prefix,
 * and looks up message text from a bundle named after its package. Ids are the group name plus
 * .audit or .fix and a number, and each J2SE audit's getId() returns one of these constants.
 */
package com.ixvevel.lint4j.eclipse.checks.j2se;

import com.ixvevel.lint4j.audits.AuditsPlugin;
import com.ixvevel.lint4j.eclipse.checks.AbstractGroup;
import com.ixvevel.lint4j.eclipse.checks.InitContext;

import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.osgi.framework.Bundle;

public class J2SEGroup extends AbstractGroup
{
    // j2se group constants
    static final String groupid = "J2SEGroup";

    static final String audit = groupid + ".audit";
    static final String fix = groupid + ".fix";

    /**
     * For example, FinalNonStaticField is J2SEGroup.audit4 and its fix id FixFinalNonStaticField
     * is J2SEGroup.fix4.
     */
    static final String StringStringConstructor = audit + "1";
    static final String StringtoStringCall = audit + "2";
    static final String FinalNonStaticField = audit + "4";
    static final String RuntimeExcpDeclared = audit + "5";
    static final String LastReturnInVoidMethod = audit + "6";
    static final String StringReferenceComparison = audit + "7";
    static final String PrimitiveObjectTypeConstructor = audit + "8";
    static final String PrimitiveTemporaryCreation = audit + "9";
    static final String ArrayReferenceComparison = audit + "10";
    static final String ArrayEqualsInvocation = audit + "11";
    static final String StaticallyDeterminableInstanceof = audit + "12";
    static final String StringBufferUsage = audit + "13";
    static final String UserXMLParserFactory = audit + "14";

    static final String EnhancedForLoop = audit + "15";
    static final String FinallyBlockDoesNotComplete = audit + "16";
    
    
    static final String FixFinalNonStaticField = fix + "4";
    static final String FixRuntimeExcpDeclared = fix + "5";
    static final String FixLastReturnInVoidMethod = fix + "6";
    static final String FixPrimitiveObjectTypeConstructor = fix + "8";
    static final String FixPrimitiveTemporaryCreation = fix + "9";
    static final String FixStringBufferUsage = fix + "13";
    /**
     * The enhanced-for fix reuses the audit id J2SEGroup.audit15 rather than a .fix id, matching
     * what EnhancedForLoop.getId() returns.
     */
    static final String FixEnhancedForLoop = EnhancedForLoop;
   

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
        // A fresh list is built on each call, so callers may change it without affecting later
        // calls.
        List audits = new ArrayList();
        audits.add(StringStringConstructor);
        audits.add(StringtoStringCall);
        audits.add(FinalNonStaticField);
        audits.add(RuntimeExcpDeclared);
        audits.add(LastReturnInVoidMethod);
        audits.add(StringReferenceComparison);
        audits.add(PrimitiveObjectTypeConstructor);
        audits.add(PrimitiveTemporaryCreation);
        audits.add(ArrayReferenceComparison);
        audits.add(ArrayEqualsInvocation);
        audits.add(StaticallyDeterminableInstanceof);
        audits.add(UserXMLParserFactory);
        
        // The enhanced-for audit depends on the project's source level, while StringBufferUsage
        // below depends on the JDK version; both are compared against VERSION_15.
        if(ctx.isSourceVersionOrHigher(InitContext.VERSION_15))
            audits.add(EnhancedForLoop);
        
        audits.add(FinallyBlockDoesNotComplete);        
        
        if(ctx.isJdkVersionOrHigher(InitContext.VERSION_15)) {
            audits.add(StringBufferUsage);
        }
        
        return audits;
    }

    /*
     * @see com.ixvevel.lint4j.eclipse.checks.AbstractGroup#getFixIds(com.ixvevel.lint4j.eclipse.checks.InitContext)
     */
    public List getFixIds(InitContext ctx)
    {
        List fixids = new ArrayList();
        fixids.add(FixFinalNonStaticField);
        fixids.add(FixRuntimeExcpDeclared);
        fixids.add(FixLastReturnInVoidMethod);
        fixids.add(FixPrimitiveTemporaryCreation);
        fixids.add(FixPrimitiveObjectTypeConstructor);
        
        // The enhanced-for fix is gated on the JDK version rather than on the source level its
        // audit uses. With a new enough JDK but an older source level, its id is therefore listed
        // here but not among the audits.
        if(ctx.isJdkVersionOrHigher(InitContext.VERSION_15)) {
            fixids.add(FixStringBufferUsage);
            fixids.add(FixEnhancedForLoop);
        }
        
        return fixids;
    }

    /*
     * @see com.ixvevel.lint4j.eclipse.checks.AbstractGroup#handles(java.lang.Object)
     */
    public boolean handles(Object id)
    {
        // Any String starting with J2SEGroup. is claimed, including ids that are in neither list;
        // a non-String id throws ClassCastException and a null id throws NullPointerException.
        return((String)id).startsWith("J2SEGroup.");
    }

    public List createProviders(InitContext ctx,List ids)
    {
        // list removals based on java version
        if (!ctx.isJdkVersionOrHigher(InitContext.VERSION_15))
        {
            // This removes the id from the caller's own list before delegating, so the caller sees
            // StringBufferUsage gone afterwards.
            ids.remove(StringBufferUsage);
        }

        return super.createProviders(ctx,ids);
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
            // The bundle is loaded once from the package-named bundle,
            // com.ixvevel.lint4j.eclipse.checks.j2se.messages, and cached in the inherited field;
            // a failed load leaves the field null, so later calls retry.
            ResourceBundle bundle = RESOURCE_BUNDLE;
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
            // A missing key or bundle returns the key wrapped in exclamation marks, such as
            // !J2SEGroup.audit16.message.throw!, instead of throwing.
            return new StringBuffer().append('!').append(key).append('!').toString();
        }
    }

}
