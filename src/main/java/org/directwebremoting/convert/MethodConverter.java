/*
 * Marshals an object for DWR by calling its public, no-argument, value-returning methods and
 * sending each result as a property named after the method. getAllMethods gathers the methods,
 * isAllowInvoke filters them, and convert2JavaBeanPropertyName turns each name into a property
 * name. The include/exclude rules from BeanConverter then decide which methods are invoked.
 * convertOutbound converts each result through the converter manager and fills one
 * ObjectOutboundVariable with the results.
 */
package org.directwebremoting.convert;

import java.beans.Introspector;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.directwebremoting.dwrp.ObjectOutboundVariable;
import org.directwebremoting.extend.Converter;
import org.directwebremoting.extend.MarshallException;
import org.directwebremoting.extend.OutboundContext;
import org.directwebremoting.extend.OutboundVariable;

/**
 * <p>
 * 使用bean的无参公共方法（如get和is方法）的结果来进行对象转换。
 * </p>
 *
 */
public class MethodConverter extends BeanConverter implements Converter {

    /** 
     * {@inheritDoc}
     * 
     * @see org.directwebremoting.extend.Converter#convertOutbound(java.lang.Object, org.directwebremoting.OutboundContext)
     */
    public OutboundVariable convertOutbound(Object data, OutboundContext outctx) throws MarshallException {
        // A TreeMap keeps the output properties sorted by name.
        Map ovs = new TreeMap();
        Map methodResults = null;
        try {
            methodResults = getMethodResults(data);
        } catch (Exception e) {
            // A failure in any invoked method ends the whole conversion before anything is stored
            // in the context.
            throw new MarshallException(data.getClass(), e);
        }
        ObjectOutboundVariable ov = new ObjectOutboundVariable(outctx);
        // The variable is stored in the context before nested results are converted, so a result
        // that is this same object can be matched to ov.
        outctx.put(data, ov);
        for (Iterator it = methodResults.keySet().iterator(); it.hasNext();) {
            Object methodName = it.next();
            Object methodResult = methodResults.get(methodName);
            OutboundVariable nested = getConverterManager().convertOutbound(methodResult, outctx);
            ovs.put(methodName, nested);
        }
        ov.init(ovs, getJavascript());
        return ov;
    }

    /**
     * 得到bean中允许调用的无参方法（如get及is方法）的结果
     *
     * @param data
     * @return
     */
    public Map getMethodResults(Object data) throws IllegalArgumentException, IllegalAccessException,
            InvocationTargetException {
        Method[] methods = getAllMethods(data);
        Map methodResults = new HashMap();
        for (Method m : methods) {
            // Only methods whose names pass the include/exclude rules are invoked.
            if (isAllowInvoke(m)) {
                // A getter and a plain method can map to the same name, e.g. getName and name; the
                // HashMap keeps whichever was invoked last.
                String name = convert2JavaBeanPropertyName(m.getName());
                if (isAllowedByIncludeExcludeRules(name)) {
                    // Methods run during marshalling, so any side effects they have happen here.
                    Object methodResult = m.invoke(data);
                    methodResults.put(name, methodResult);
                }
            }
        }
        return methodResults;
    }

    /**
     * 将get/is方法名转化为bean属性名，比如getName，返回name
     * 
     * @param methodName
     * @return
     */
    public static String convert2JavaBeanPropertyName(String methodName) {
        // The prefix test is literal: issue becomes sue, getURL stays URL after decapitalize, and
        // get alone becomes an empty name.
        if (methodName.startsWith("get")) {
            return Introspector.decapitalize(methodName.substring(3));
        } else if (methodName.startsWith("is")) {
            return Introspector.decapitalize(methodName.substring(2));
        } else {
            return methodName;
        }
    }

    /**
     * 有返回值，无参数，而且为public方法才允许调用
     * 
     * @param m
     * @return
     */
    private boolean isAllowInvoke(Method m) {
        // getMethods only returns public methods, so the modifier test always passes here.
        // Excluding Object drops getClass, hashCode and toString.
        return m.getReturnType() != void.class
                && m.getParameterTypes().length == 0
                && (m.getModifiers() & Modifier.PUBLIC) != 0
                && m.getDeclaringClass() != Object.class;
    }

    /**
     * 返回bean及所有父类的方法，忽略重复的
     * 
     * @param bean
     * @return
     */
    public static Method[] getAllMethods(Object bean) {
        Set results = new HashSet();
        for (Class clazz = bean.getClass(); clazz != Object.class; clazz = clazz.getSuperclass()) {
            // getMethods already includes inherited public methods, so each superclass pass adds
            // methods that are already present. The HashSet merges these duplicates, and the array
            // order is unspecified.
            Method[] methods = clazz.getMethods();
            for (Method m : methods) {
                results.add(m);
            }
        }
        return (Method[]) results.toArray(new Method[results.size()]);
    }
}
