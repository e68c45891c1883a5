/*
 * Extends jMock's test base class with feq, which builds a constraint that matches arguments by
 * comparing their field values.
 */
package com.belrelor.common.jmock;

import com.belrelor.common.jmock.constraint.BeanFieldsIsEquals;

import org.jmock.core.Constraint;

public class MockObjectTestCase extends org.jmock.MockObjectTestCase{
	
	public Constraint feq(Object object){
		return new BeanFieldsIsEquals(object);
	}
}
