/*
 * Asks the user on the console for property values. The prompt file is loaded as key=prompt pairs,
 * each key is shown with its current project value, and a typed line becomes the new project
 * property while an empty line keeps the old one. The values kept or set are collected into a
 * separate Properties that is used only for the closing summary log.
 */
package com.belrelor.common.ant.task;

import com.belrelor.common.util.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.apache.tools.ant.BuildException;

/**
 * 提示并从标准输入获取属性
 *
 */
public class InputPropertiesTask extends BaseTask{
	
	public void execute() throws BuildException {
		Properties properties = loadProperties();
		System.out.println("press \"Enter\" default use now value");
		System.out.println("[now value]  |  prompt");
		Properties  forDebugProperties=new Properties();
		// One reader for the whole task: a reader per prompt would buffer and lose the next answers.
		BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
		// Properties is a hash table, so prompts come in hash order, not in the order of the file.
		for (Iterator iterator = properties.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry entry = (Map.Entry) iterator.next();
			String key=(String) entry.getKey();
			String prompt=(String) entry.getValue();
			System.out.print("["+key+"="+ StringUtils.nullValue(getProject().getProperty(key))+"] |"+" "+prompt+":");
			try {
				String pValue=reader.readLine();
				if("".equals(pValue)){
					forDebugProperties.setProperty(key,StringUtils.nullValue(getProject().getProperty(key)));
				}else{
					getProject().setProperty(key,pValue);
					forDebugProperties.setProperty(key,pValue);
				}
			} catch (IOException e) {
				// A read failure ends the whole task, and answers already given stay set on the
				// project.
				throw new BuildException(e);
			}
		}
		 
		log("input summary:"+forDebugProperties.toString());
	}
	private Properties loadProperties() {
		Properties properties=new Properties();
		try {
			FileInputStream in = new FileInputStream(promptFile);
			try {
				properties.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new BuildException("Load PromptFile Error",e);
		}
		return properties;
	}
	public void setPromptFile(File promptFile) {
		this.promptFile = promptFile;
	}
	File promptFile;
}
