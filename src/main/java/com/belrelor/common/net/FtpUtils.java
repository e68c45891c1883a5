/*
 * Wraps a commons-net FTPClient that connects and logs in when constructed, then transfers files
 * in binary mode. upload first moves to the remote file's parent directory, creating missing
 * directories one level at a time from the root, and stores the file under its bare name. download
 * retrieves by the full path with backslashes turned to slashes. When the client reports failure
 * as false, the code throws an IOException; close logs out and disconnects, wrapping any
 * IOException in a RuntimeException.
 */
package com.belrelor.common.net;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

public class FtpUtils {
	String hostname;
	String username;
	String password;
	FTPClient client;

	public FtpUtils(String hostname, String username, String password) throws IOException {
		this.hostname = hostname;
		this.username = username;
		this.password = password;
		this.init();
	}

	void init() throws IOException {
		this.client = new FTPClient();
		// Connects and logs in inside the constructor, so a failed connection or login surfaces as an
		// IOException from new.
		this.client.connect(InetAddress.getByName(this.hostname));
		// A rejected login drops the connection before throwing, so no open connection is left
		// behind by the failed constructor.
		if (!this.client.login(username, password)) { this.client.disconnect(); throw new IOException("登录失败 username=[" + username + "]"); }
	}
	
	public void upload(File localFile,String remoteFile) throws IOException{
		//先切换远程文件目录
		this.changeWorkingDirectories(new File(remoteFile).getParent());
		// Binary mode transfers bytes unchanged, whereas ASCII mode may rewrite line endings.
		this.client.setFileType(FTP.BINARY_FILE_TYPE);
		InputStream in = new FileInputStream(localFile);
		try {
			// storeFile writes relative to the directory chosen above, so only the name part is
			// sent; for a/b/c.txt that is c.txt.
			if (!this.client.storeFile(new File(remoteFile).getName(), in)) { throw new IOException("上传失败 remoteFile=[" + remoteFile + "]"); }
		} finally {
			in.close();
		}
	}
	
	public void download(File localFile,String remoteFile) throws IOException{
		this.client.setFileType(FTP.BINARY_FILE_TYPE);
		OutputStream out = new FileOutputStream(localFile);
		try {
			if (!this.client.retrieveFile(remoteFile.replace('\\','/'), out)) { throw new IOException("下载失败 remoteFile=[" + remoteFile + "]"); }
		} finally {
			out.close();
		}
	}
	
	public void close(){
		try {
			try {
				this.client.logout();
			} finally {
				// disconnect is in finally so the connection closes even when logout throws.
				this.client.disconnect();
			}
		} catch (IOException e) {
			throw new RuntimeException("关闭连接失败", e);
		}
	}
	/**
	 * 远程多目录进行切换
	 * @param path
	 * @throws IOException 
	 */
	private void changeWorkingDirectories(String path) throws IOException {
		path = path.replace('\\','/');
		// Tries the whole path first and rebuilds it only on failure. For a/b it enters /, then
		// makes and enters a, then b; a makeDirectory that fails because the directory exists is
		// ignored, but failing to enter it throws.
		if(!this.client.changeWorkingDirectory(path)){
			this.changeWorkingDirectory(client, "/");
			String[] paths = path.split("/");
			for(String subPath:paths){
				this.client.makeDirectory(subPath);
				this.changeWorkingDirectory(client, subPath);
			}
			this.changeWorkingDirectory(client, path);
		}
	}

	private void changeWorkingDirectory(FTPClient client, String path) throws IOException {
		// Empty segments, which split yields for a leading or doubled slash, are skipped instead
		// of being sent to the server.
		if (path.equals("") || path.equals(" ")) return;
		if (!client.changeWorkingDirectory(path)) { throw new IOException("改变目录失败 path=[" + path + "]"); }

	}
}
