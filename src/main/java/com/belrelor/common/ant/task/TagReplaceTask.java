/*
 * Copies every file of the given filesets into destDir under the same relative path, replacing
 * each prefix+name+suffix tag (default %{name}) with the value of that property. The property set
 * is built once per execute by getProperties: project properties unless disabled, then the
 * propertiesFile on top, then resolveAllProperties expands ${...} references inside the values.
 * Each file is then read, merged by mergeProperties, scanned by checkMergePropertiesResult for
 * leftover tags, and saved.
 */
package com.belrelor.common.ant.task;

import com.belrelor.common.util.Assert;
import com.belrelor.common.util.FileSystemUtils;
import com.belrelor.common.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Stack;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.PropertyHelper;
import org.apache.tools.ant.types.FileSet;

/**
 * 合并properties以及属性作为值替换目录下的所有文件内的标签
 *  本地实现props继承
 * 
 */
public class TagReplaceTask extends BaseTask {
	public void execute() throws BuildException {
		try {
			doExecute();
		} catch (IOException e) {
			throw new BuildException(e.toString(),e);
		}
	}

	private void doExecute() throws IOException {
		// Both checks run before any property is loaded or any file is read.
		Assert.notNull(destDir, "'destDir' attribute must be defined");
		Assert.isTrue(!fileSets.isEmpty(), "not 'FileSet' found");
		Properties properties = getProperties();
		for (int i = 0; i < fileSets.size(); i++) {
			FileSet fileSet = (FileSet) fileSets.get(i);
			DirectoryScanner scanner = fileSet.getDirectoryScanner(getProject());
			scanner.scan();
			String inclueds[] = scanner.getIncludedFiles();

			for (String inclued : inclueds) {
				File srcFile = new File(fileSet.getDir(getProject()), inclued);
				// The relative path is reused, e.g. scanning dir src with include a/b.txt writes
				// destDir/a/b.txt after creating destDir/a.
				File destFile = new File(destDir, inclued);
				log(srcFile.getAbsolutePath() + " -> " + destFile.getAbsolutePath());
				String content = FileSystemUtils.readTextFile(srcFile);
				FileSystemUtils.makeParentDir(destFile);
				String result = mergeProperties(content, properties);
				checkMergePropertiesResult(result);
				verboseLog("merge result " + destFile.getAbsolutePath() + ":\n" + result);
				FileSystemUtils.save(destFile, result);
			}
		}
	}
	/**
	 * 检查未能解析的变量
	 * @param str
	 */
	public void checkMergePropertiesResult(String str){
		 
		// Only names made of word characters are found: with the defaults the pattern is %\{\w*},
		// which catches a leftover %{host} but not %{db.url}.
		Pattern p = Pattern.compile(escapeChars(prefix) + "\\w*" + escapeChars(suffix), Pattern.MULTILINE);
		String[] allMatchs = getAllMatchs(str, p);
		for (String var : allMatchs) {
			warn(var + " is not a valid reference.");
		}		 
	}
	/**
	 * Puts a backslash before each '{', '.' and '*', e.g. "%{" becomes "%\{"; other characters
	 * pass through unchanged.
	 */
	public static String escapeChars(String str) {
		String chars[] = { "{", ".", "*" };
		String result = str;
		for (String chr : chars) {
			result = result.replaceAll("\\" + chr, "\\\\" + chr);
		}
		return result;
	}
	public static String[] getAllMatchs(String src, Pattern pattern) {
		Matcher m = pattern.matcher(src);
		List result = new ArrayList();
		while (m.find())
			result.add(src.substring(m.start(), m.end()));
		return (String[]) result.toArray(new String[0]);
	}

	private Properties getProperties() throws IOException, FileNotFoundException {
		Properties result = new Properties(); 
		if (useProjectProperties) {
			result.putAll(getProject().getProperties());
		} else {
			Assert.notNull(propertiesFile, "'propertiesFile' attribute must be defined,if 'useProjectProperties' is false");
		}
		// 会覆盖project属性
		if (propertiesFile != null) {
			Properties p = new Properties();
			FileInputStream in = new FileInputStream(propertiesFile);
			try {
				p.load(in);
			} finally {
				in.close();
			}
			result.putAll(p);
		}
		// Expansion runs after both sources are merged, so a value may refer to keys from either
		// one.
		resolveAllProperties(result);
		return result;
	}
	protected void verboseLog(String message){
		if(verbose){
			log(message);
		}
	}
	public String mergeProperties(String src, Properties properties) {
		String result = src;
		for (Iterator iterator = properties.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry entry = (Map.Entry) iterator.next();
			// Each property is applied in turn to the text produced by the previous one, in the
			// hash order of the Properties table.
			result = set(result, (String) entry.getKey(), entry.getValue().toString(), prefix, suffix);
		}
		return result;
	}
	private static String set(String str, String name, String value, String prefix, String suffix) {
		String tag = prefix + name + suffix;
		return StringUtils.replace(str, tag, value);
	}

	public void setDestDir(File destDir) {
		this.destDir = destDir;
	}
	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}
	public void setPropertiesFile(File propertiesFile) {
		this.propertiesFile = propertiesFile;
	}
	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}
	List fileSets = new ArrayList();
	File propertiesFile, destDir;
	String prefix="%{",suffix="}";
	boolean useProjectProperties=true;
	boolean verbose = false;
	public void addFileSet(FileSet fs) {
		this.fileSets.add(fs);
	}
	public void setUseProjectProperties(boolean useProjectProperties) {
		this.useProjectProperties = useProjectProperties;
	}
	public void setVerbose(boolean verbose) {
		this.verbose = verbose;
	}
	
	/**
	 * 将本地属性组解释,解释过程中使用属性组U全局属性组<BR>
	 * @param props
	 * @throws BuildException
	 */
	public void resolveAllProperties(Properties props)
			throws BuildException {
		// Each top-level key gets a fresh stack, so a key reached again from a different key is
		// not mistaken for a cycle.
		Enumeration e = props.keys();
		while (e.hasMoreElements()) {
			String name = (String) e.nextElement();
			Stack referencesSeen = new Stack();
			// Resolve this property, if need be.
			resolve(props,name, referencesSeen);
		}
	}
	
	
	/**
	 * @param props
	 * @param name
	 * @param referencesSeen
	 * @exception BuildException when a property is circularly defined
	 */
	private void resolve(Properties props,String name, Stack referencesSeen) throws BuildException {
		// name is already on the current chain of references, e.g. a=${b} and b=${a}: resolving a
		// pushes a, resolving b pushes b, and the reference back to a lands here.
		if (referencesSeen.contains(name)) {
			throw new BuildException(new StringBuilder().append("Property ").append(name)
                    .append(" was circularly ").append("defined.").toString());
		}

		String value=props.getProperty(name);
		
		Vector fragments = new Vector();
		Vector propertyRefs = new Vector();
		// Ant's parser splits the value into literal fragments plus a null placeholder for each
		// ${...} reference, with the referenced names in propertyRefs in the same order.
		PropertyHelper.getPropertyHelper(getProject()).parsePropertyString(value,fragments, propertyRefs);		
		if (propertyRefs.size() != 0) {
			referencesSeen.push(name);
			StringBuffer sb = new StringBuffer();
			Enumeration i = fragments.elements();
			Enumeration j = propertyRefs.elements();
			while (i.hasMoreElements()) {
				String fragment = (String) i.nextElement();
				if (fragment == null) {
					String propertyName = (String) j.nextElement();

					// A project property wins over the local set: if the project has b=p and the
					// file sets b=f, ${b} in another value becomes p.
					fragment = getProject().getProperty(propertyName);
					if(fragment==null){
						if(props.containsKey(propertyName)){
							// The referenced local value is expanded first and then read back, so
							// nested references resolve depth-first.
							resolve(props,propertyName, referencesSeen);
							fragment=props.getProperty(propertyName);
						}else{
							// unknown property: keep the reference untranslated
							fragment = "${" + propertyName + "}";
						}
					}
				}
				sb.append(fragment);
			}
			value = sb.toString();			
			// The expanded value replaces the stored one, so a later reference to this key reads
			// it already expanded; keys without references are left untouched.
			props.put(name, value);
			referencesSeen.pop();
		}
	}
}
