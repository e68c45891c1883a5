/*
 * Holds a Struts ActionMapping field beside a clear method with no body.
 */
package com.belrelor.common.mock;

import org.apache.struts.action.ActionMapping;

public class MockActionMapping {
	
	ActionMapping mapping;
	
	public void clear(){
	}
}
