package com.ixvevel.lint4j.eclipse.checks;

import org.eclipse.core.resources.IResource;

/**
 * Result class is used to communicate audit results.
 */
public class Result implements IResult {

    /**
     * Mutable bean. Fields stay null or 0 until set.
     */
    private String auditName;
    private String categoryName;
    private IResource resource;
    private int severity;
    private int lineNumber;
    private String localizedMessage;
    private int sourcePosition;
    private int sourceLength;
    private int priority;
    private String className;
    private String packageName;
    
    /**
     * {@inheritDoc}
     */
    public String getAuditName() {
        return auditName;
    }

    /**
     * @param auditName The auditName to set.
     */
    public void setAuditName(String auditName) {
        this.auditName = auditName;
    }
    /**
     * {@inheritDoc}
     */
    public String getCategoryName() {
        return categoryName;
    }

    /**
     * @param categoryName The categoryName to set.
     */
    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }    
    /**
     * {@inheritDoc}
     */
    public int getLineNumber() {
        return lineNumber;
    }
    
    /**
     * @param lineNumber The lineNumber to set.
     */
    public void setLineNumber(int lineNumber) {
        this.lineNumber = lineNumber;
    }
    /**
     * {@inheritDoc}
     */
    public IResource getResource() {
        return resource;
    }
    /**
     * @param resource The resource to set.
     */
    public void setResource(IResource resource) {
        this.resource = resource;
    }
    /**
     * {@inheritDoc}
     */
    public int getSeverity() {
        return severity;
    }
    /**
     * @param severity The severity to set.
     */
    public void setSeverity(int severity) {
        this.severity = severity;
    }
    /**
     * {@inheritDoc}
     */
    public String getLocalizedMessage() {
        return localizedMessage;
    }
    /**
     * @param localizedMessage The localizedMessage to set.
     */
    public void setLocalizedMessage(String localizedMessage) {
        this.localizedMessage = localizedMessage;
    }
    /**
     * @return Returns the sourceLength.
     */
    public int getSourceLength() {
        return sourceLength;
    }
    /**
     * @param sourceLength The sourceLength to set.
     */
    public void setSourceLength(int sourceLength) {
        this.sourceLength = sourceLength;
    }
    /**
     * @return Returns the sourcePosition.
     */
    public int getSourcePosition() {
        return sourcePosition;
    }
    /**
     * @param sourcePosition The sourcePosition to set.
     */
    public void setSourcePosition(int sourcePosition) {
        this.sourcePosition = sourcePosition;
    }
    /**
     * @return Returns the priority.
     */
    public int getPriority() {
        return priority;
    }
    /**
     * @param priority The priority to set.
     */
    public void setPriority(int priority) {
        this.priority = priority;
    }
    
    /**
     * Requires resource to be set. This path is the primary sort key in compareTo.
     */
    public String getFilename() {
        return resource.getLocation().toOSString();
    }
    /**
     * @return Returns the className.
     */
    public String getClassName() {
        return className;
    }
    /**
     * @param className The className to set.
     */
    public void setClassName(String className) {
        this.className = className;
    }
    /**
     * @return Returns the packageName.
     */
    public String getPackageName() {
        return packageName;
    }
    /**
     * @param packageName The packageName to set.
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
    /**
     * packageName must be set; an empty package yields the bare class name. For example, "com.x"
     * and "Foo" give "com.x.Foo", while "" and "Foo" give "Foo".
     */
    public String getQualifiedClassName() {
        String result;
        if (packageName.length() > 0)
            result = new StringBuffer(packageName).append(".").append(className).toString();
        else
            result = className;
        return result;
    }
    
    /**
     * Orders by filename, then by line number, e.g. lines 12 and 40 give -28. Other fields are
     * ignored, so two results on the same line of a file compare equal. A non-IResult argument
     * throws ClassCastException.
     */
    public int compareTo(Object other){
        IResult otherResult = (IResult) other;
        int value = getFilename().compareTo(otherResult.getFilename());
        if (value == 0) { 
            return getLineNumber() - otherResult.getLineNumber();
        } else 
            return value;
    }    
    
    /**
     * Shows only the audit name and line, not the file.
     */
    public String toString() {
        return new StringBuffer("Result{")
        	.append("auditid=").append(auditName)
        	.append(", line=").append(lineNumber)
        	.append("}").toString();
    }
    
}
