package com.belrelor.common.ant.task;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

/**
 * 可选使用System.out/System.err输出日志
 *
 */
public class BaseTask extends Task{

	public void log(String msg, int msgLevel) {
		if(useSystemOut){
			// Errors and warnings go to stderr and other levels to stdout. No level filtering
			// happens here.
			if(msgLevel<=Project.MSG_WARN){
				System.err.println(msg);
			}else{
				System.out.println(msg);
			}
		}else{
			super.log(msg,msgLevel);
		}		
	}
	public void log(String msg) {
		if(useSystemOut){
			System.out.println(msg);
		}else{
			super.log(msg);
		}		
	}
	// Under ant's launcher System.out/System.err come back here line by line: Task's own log shows
	// them once, where BaseTask's log would print them again.
	protected void handleOutput(String output) {
		super.log(output, Project.MSG_INFO);
	}
	protected void handleErrorOutput(String output) {
		super.log(output, Project.MSG_WARN);
	}
	protected void warn(String message){
		log("WARN: "+" "+message,Project.MSG_WARN);
	}
	protected void error(String message){
		log("ERROR: "+" "+message,Project.MSG_ERR);
	}
	
	protected void info(String message){
		log(message,Project.MSG_INFO);
	}
	protected void verbose(String message){
		log(message,Project.MSG_VERBOSE);
	}
	protected void debug(String message){
		log(message,Project.MSG_DEBUG);
	}
	
	private boolean useSystemOut =false; 
	
	public void setUseSystemOut(boolean b){
		useSystemOut = b;
	}
	
}
