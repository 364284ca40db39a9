/*
 * A fix provider that overrides only getId, which returns null.
 */
package com.ixvevel.lint4j.eclipse.checks.serialization;

import com.ixvevel.lint4j.eclipse.checks.FixProvider;

public class ExternalizableNoSuperDelegation extends FixProvider {

	public String getId() {
		return null;
	}

}
