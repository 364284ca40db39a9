package com.ixvevel.lint4j.eclipse;

import org.eclipse.core.runtime.jobs.ISchedulingRule;

public class ExclusiveAccessRule implements ISchedulingRule {

	/** 
	 * Two rules are contained in each other if they are of the same class
	 */
	public boolean contains(ISchedulingRule rule) {
		// Any two instances of this class conflict, so jobs holding this rule never run at the
		// same time.
		if (rule.getClass() == this.getClass()) {
			return true;
		}
		return false;
	}

	/** 
	 * Two rules are conflicting if they are of the same class
	 */
	public boolean isConflicting(ISchedulingRule rule) {
		if (rule.getClass() == this.getClass()) {
			return true;
		}
		return false;
	}
}
