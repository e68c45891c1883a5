/*
 * Bean that, once Spring sets its properties, binds each entry of bindObjects into the mock JNDI
 * context of SimpleNamingContextBuilder. If no builder is active, it activates an empty one first,
 * so test code that looks names up through JNDI finds these objects.
 */
package com.belrelor.common.testcase;

import java.util.Iterator;
import java.util.Map;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.mock.jndi.SimpleNamingContextBuilder;

/**
 * Jndi对象绑定工具类，注册Jndi对象到容器中。
 *
 */
public class JndiObejctBinder implements InitializingBean {
	Map bindObjects;
	public void setBindObjects(Map objectsMap) {
		this.bindObjects = objectsMap;
	}
	public void afterPropertiesSet() throws Exception {
		if (SimpleNamingContextBuilder.getCurrentContextBuilder() == null) {
			SimpleNamingContextBuilder.emptyActivatedContextBuilder();
		}

		Iterator it = bindObjects.entrySet().iterator();
		while(it.hasNext()){
			// Keys must be Strings because of the cast. A key bound earlier is bound again with
			// the new value.
			Map.Entry entry = (Map.Entry)it.next();
			SimpleNamingContextBuilder.getCurrentContextBuilder().bind(
					(String)entry.getKey(), entry.getValue());
		}
	}

}
