package com.belrelor.common.net;

import com.belrelor.common.util.FileSystemUtils;
import com.belrelor.common.util.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.UnknownHostException;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileOutputStream;

public class SmbUtils {

	public static void save(SmbFile dir, String filename, InputStream in) throws IOException {
		save(getSmbFile(dir, filename), in);
	}

	/**
	 * 开辟父目录，对于 smb://10.16.0.3/1/2/3假设 10.16.0.3/1存在文件夹，但不存在2，则创建出2这个文件夹；目标本身若已存在则删除
	 */
	public static void makeParentDir(SmbFile file) throws SmbException, MalformedURLException, UnknownHostException {
		// An existing target, file or directory tree, is deleted so the write that follows
		// replaces it.
		if (file.exists()) delete(file);
		else {
			file.mkdirs();
			delete(file);
		}
	}

	/**
	 * 删除文件或者整个文件夹树
	 */
	public static void delete(SmbFile file) throws SmbException, MalformedURLException, UnknownHostException {
		if (!file.exists()) return;
		// getSmbFile(file, "/") gives the directory path with a trailing slash, the form jCIFS
		// uses for directories; deleting it removes the contents as well.
		if (file.isDirectory()) getSmbFile(file, "/").delete();
		else file.delete();
	}
	
	public static void save(SmbFile file, InputStream in) throws IOException {
		SmbUtils.makeParentDir(file);
		SmbFileOutputStream out = new SmbFileOutputStream(file);
		try {
			// Only the output is closed here; the input stream is left to the caller, which
			// saveAfterClose does for it.
			IOUtils.copy(in, out);
		} finally {
			out.close();
		}
	}

	/**
	 * 保存完以后关掉
	 */
	public static void saveAfterClose(SmbFile file, InputStream in) throws IOException{
		try {
			save(file,in);
		} finally {
			in.close();
		}
	}
	
	
	public static String getSmbURL(String smbusername, String smbpassword, String smbhost) throws MalformedURLException {
		String result = "smb://" + smbusername + ":" + smbpassword + "@" + smbhost;
		return result;
	}

	public static SmbFile getSmbFile(String parent, String smbpath) throws MalformedURLException, UnknownHostException {
		return getSmbFile(new SmbFile(parent), smbpath);
	}

	public static SmbFile getSmbFile(String smbusername, String smbpassword, String smbhost) throws MalformedURLException {
		return new SmbFile(getSmbURL(smbusername, smbpassword, smbhost));
	}

	public static SmbFile getSmbFile(String smbusername, String smbpassword, String smbhost, String smbpath) throws MalformedURLException {
		String result = "smb://" + smbusername + ":" + smbpassword + "@" + smbhost + "/" + smbpath;
		return new SmbFile(result);
	}

	public static SmbFile getSmbFile(SmbFile dir, String smbpath) throws MalformedURLException, UnknownHostException {
		// A leading separator is dropped, so it does not double the one put between the two.
		if (smbpath.startsWith("/") || smbpath.startsWith("\\")) return new SmbFile(dir.getCanonicalPath() + "/" + smbpath.substring(1));
		else return new SmbFile(dir.getCanonicalPath() + "/" + smbpath);
	}

	/**
	 *  支持目录也支持文件
	 *  将file的内容复制到smbFile里,如果file是文件时，在smbFile下新建一个和file名字一样的文件
	 *  如果file是目录时，目录里的内容将复制到smbFile里
	 */
	public static void copy(final File file, final SmbFile smbFile) throws IOException {
		// Anything that is not a regular file goes to the directory walk.
		if(file.isFile()){
			//文件
			SmbUtils.saveAfterClose(getSmbFile(smbFile,file.getName()), new FileInputStream(file));		
		}else{
			FileSystemUtils.list(file, new FileSystemUtils.FileVisitor(){
				public void access(File fileInDir) throws IOException {
					// The getOppositePath result for the root and this entry is joined onto
					// smbFile; getSmbFile drops any leading slash or backslash.
					String oppositePath = FileSystemUtils.getOppositePath(file,fileInDir);
					SmbFile subSmbFile = SmbUtils.getSmbFile(smbFile, oppositePath);
					if(fileInDir.isDirectory()){
						// Existing directories are only created if missing, never emptied, while
						// each file goes through saveAfterClose, which replaces any existing
						// target and closes the local stream.
						if(!subSmbFile.exists()) subSmbFile.mkdirs();
					}else{
						SmbUtils.saveAfterClose(subSmbFile, new FileInputStream(fileInDir));
					}
				}
				
			});
		}
	}
	

}
