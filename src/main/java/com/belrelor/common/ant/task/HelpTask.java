/*
 * Prints a usage listing of the build's targets: execute logs "Usage", then one tab-indented "name
 * : description" line for each target name that survives filtering. getIncludeTargetNames starts
 * from the comma-separated includeTargets list, or from every target of the project when that is
 * null, and filterWithExcludeTargets drops names listed in excludeTargets. getTargetByName then
 * maps each remaining name back to its Target.
 */
package com.belrelor.common.ant.task;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Target;

public class HelpTask extends BaseTask {
	
	private static class StringUtils{
		 
		/**
		 * 如果value==null返回defaultValue
		 * @param value
		 * @param defaultValue
		 * @return
		 */
		public static String nullValue(String value, String defaultValue) {
			if (value == null) {
				return defaultValue;
			}
			return value;
		}
		public static boolean hasText(String str) {
			int strLen;
			if (str == null || (strLen = str.length()) == 0) {
				return false;
			}
			for (int i = 0; i < strLen; i++) {
				if (!Character.isWhitespace(str.charAt(i))) {
					return true;
				}
			}
			return false;
		} 
	}
	@Override
	public void execute() throws BuildException {
		log("Usage");
		List ls = getIncludeTargetNames();
		
		for (Iterator iterator = ls.iterator(); iterator.hasNext();) {
			String targetName = (String) iterator.next();
			// A listed name with no matching target gives null and is skipped silently; names are
			// compared exactly, so "a, b" yields " b", which matches no target.
			Target t = getTargetByName(targetName);
			// Targets whose name is empty or all whitespace are not listed, and a missing
			// description prints as an empty string.
			if(t!=null && StringUtils.hasText(t.getName()))
			log("\t"+t.getName()+" : \t"+StringUtils.nullValue(t.getDescription(),""));
		}
	}
	private Target getTargetByName(String name){
		
		for (Iterator iterator =getProject().getTargets().entrySet().iterator(); iterator.hasNext();) {
			 Map.Entry<String, Target> element = (Map.Entry<String, Target>) iterator.next();
			 Target t = element.getValue();
			 if(name.equals(t.getName())){
				 return t;
			 }
		}
		return null;
	}
	
	/**
	 * 
	 * @return 经过include/exclude过滤后的target名称
	 */
	private List getIncludeTargetNames(){
		if(includeTargets==null){
			List result = new ArrayList();
			for (Iterator iterator =getProject().getTargets().entrySet().iterator(); iterator.hasNext();) {
				 Map.Entry<String, Target> element = (Map.Entry<String, Target>) iterator.next();
				 Target t = element.getValue();
				 result.add(t.getName());
			}
			return filterWithExcludeTargets(result);
		}else{
			// Here the order follows the attribute, while the null branch above follows the order
			// of the project's target map.
			return filterWithExcludeTargets(Arrays.asList(includeTargets.split(",")));
		}
	}
	
	private List filterWithExcludeTargets(List includeTargetNames){
		// With no exclude list the include list is returned as is, which may be the fixed-size
		// list from Arrays.asList.
		if(excludeTargets==null)return includeTargetNames;
		List exculdeNames = Arrays.asList(excludeTargets.split(","));
		List result = new ArrayList();
		for (int i = 0; i < includeTargetNames.size() ; i++) {
			String targetName = (String)includeTargetNames.get(i);
			if(!exculdeNames.contains(targetName)){
				result.add(targetName);
			}
		}
		return result;
	}
	
	public void setIncludeTargets(String targets){
		this.includeTargets = targets;
	}
	public void setExcludeTargets(String excludeTargets){
		this.excludeTargets = excludeTargets;
	}
	/**
	 * 字符串,分割
	 */
	String includeTargets = null;
	String excludeTargets = null;
}
