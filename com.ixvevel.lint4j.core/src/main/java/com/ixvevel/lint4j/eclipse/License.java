package com.ixvevel.lint4j.eclipse;

import java.util.Date;

/**
 * Place holder class. If this plugin had a license, this class would do the work.
 * 
 */
public class License {

	/**
	 * Always reports a valid license; no check is made.
	 */
	public boolean isValid() {
		return true;
	}
	
	public boolean isExpired() {
		//Make trial copies act as a beta copy.
		Date d = new Date();
		// Date.getYear() counts the years since 1900
		int year = d.getYear() + 1900;
		
		if (year==2006 && d.getMonth()>3 || year>2006) {
			return true;
		}
		return false;
	}
}
