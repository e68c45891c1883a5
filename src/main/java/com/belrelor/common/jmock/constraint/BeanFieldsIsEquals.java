/*
 * Provides a jMock constraint that accepts an argument when each non-static, non-transient field
 * of the expected object, compared with ObjectUtils.isEquals, equals the same-named field of the
 * argument. eval reads both objects into name-to-value maps through getObjectFieldValues, then
 * compares them key by key. getObjectFieldValues walks the class and each superclass, and
 * getObjectFieldsValueOnSpecialClass reads the fields of one class. describeTo uses the same map
 * to print the expected object in failure messages.
 */
package com.belrelor.common.jmock.constraint;

import com.belrelor.common.util.ObjectUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jmock.core.Constraint;

public class BeanFieldsIsEquals implements Constraint {

	Object object;

	public BeanFieldsIsEquals(Object object) {
		this.object = object;
	}

	public boolean eval(Object other) {
		if (object == other) return true;
		if (object == null || other == null) return false;
		// Only the expected object's keys are checked. A field that only the argument has is
		// ignored, and a key the argument lacks reads as null from its map.
		Map otherFieldsValue = this.getObjectFieldValues(other);
		Map objectFieldsValue = this.getObjectFieldValues(this.object);
		for (Iterator it = objectFieldsValue.keySet().iterator(); it.hasNext();) {
			Object key = it.next();
			Object otherValue = otherFieldsValue.get(key);
			Object objectValue = objectFieldsValue.get(key);
			if (!ObjectUtils.isEquals(objectValue, otherValue)) {
				return false;
			}
		}
		return true;
	}

	private Map getObjectFieldValues(Object obj) {
		Map filedsValue = this.getObjectFieldsValueOnSpecialClass(obj, obj.getClass());
		Class superClass = obj.getClass();
		// Superclass entries are put after the class's own, so a same-named field declared higher
		// up replaces the subclass value in the map.
		while ((superClass = superClass.getSuperclass()) != null) {
			filedsValue.putAll(this.getObjectFieldsValueOnSpecialClass(obj, superClass));
		}
		return filedsValue;
	}

	private Map getObjectFieldsValueOnSpecialClass(Object obj, Class clazz) {
		Map result = new HashMap();
		Field[] fields = clazz.getDeclaredFields();
		for (int i = 0; i < fields.length; i++) {
			// Names containing '$' are skipped, which leaves out synthetic fields such as an inner
			// class's reference to its outer instance.
			if (fields[i].getName().indexOf('$') != -1) continue;
			if (Modifier.isTransient(fields[i].getModifiers())) continue;
			if (Modifier.isStatic(fields[i].getModifiers())) continue;
			fields[i].setAccessible(true);
			try {
				result.put(fields[i].getName(), fields[i].get(obj));
			}
			catch (IllegalAccessException e) {
				throw new RuntimeException("Unexpected IllegalAccessException", e);
			}
		}
		return result;
	}

	public StringBuffer describeTo(StringBuffer buffer) {
		buffer.append("BeanFieldsIsEquals(");
		if (object == null) buffer.append("null");
		else {
			buffer.append("<");
			// Keeps only the text after the last dot, so a.b.Foo prints as Foo; a name with no dot
			// stays whole because lastIndexOf returns -1 and the substring starts at 0.
			buffer.append(this.object.getClass().getName().substring(object.getClass().getName().lastIndexOf(".") + 1) + " fields:");
			buffer.append(this.getObjectFieldValues(object));
			buffer.append(">");
		}
		buffer.append(")");
		return buffer;
	}
}
