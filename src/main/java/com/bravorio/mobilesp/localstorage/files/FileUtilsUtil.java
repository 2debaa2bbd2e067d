/*
 * Static helpers that create, write, append, read, clear and delete files and directories on the
 * local file system, and encrypt or decrypt text with AESUtils. When the target is missing, the
 * writing helpers call createAFile, which first creates the parent directories through createADir.
 * Content is converted with String.getBytes and new String, so the platform default charset is
 * used both ways.
 */
package com.bravorio.mobilesp.localstorage.files;

import com.prinenor.mspcore.secure.AESUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtilsUtil {
	
	/**
	 * 创建一个目录
	 * @param path 例如：D:/temp/mydir/
	 */
	public static String createADir(String path){
		File dir = new File(path);
		try {
			// mkdirs also creates every missing parent; the input path is returned unchanged
			// whether or not creation succeeded.
			if (!dir.exists()) {
				dir.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return path;
	}
	
	/**
	 * 创建一个文件
	 * @param filePath D:/temp/mydir/test.txt
	 * @throws Exception
	 */
	public static String createAFile(String filePath) throws Exception{
		String dir = "";
		String a[] = filePath.split("/");
		// The parent directory is the path minus its last slash-separated segment and that slash:
		// "a/b/c.txt" gives "a/b". For a path with no slash, 5-5-1 = -1 for "c.txt" is clamped to
		// 0 by Math.max, giving an empty string.
		dir = filePath.substring(0, Math.max(0, filePath.length() - a[a.length -1].length()-1));
		dir = createADir(dir);
		File file = new File(filePath);
		if (!file.exists()){
			// createNewFile returns false when the file already exists, and that case is turned
			// into an exception here.
			if (!file.createNewFile()){
				throw new Exception("create file "+filePath+" failed");
			};
		}
		return filePath;
	}
	
	/**
	 * 保存内容进入一个文件
	 * @param path 例如：mydir/aa.txt (如果路径不存在将建立它)
	 * @param content 要写入内容(null将变为空字符串"")
	 * @throws Exception
	 */
	public static void writeAFile(String path , String content) throws Exception {
		File file = new File(path);
		if (!file.exists()){
			createAFile(path);
		}
		// FileOutputStream without the append flag truncates an existing file, so the new content
		// replaces it entirely.
		OutputStream ops = new FileOutputStream(file);		
		if (content == null){
			content = "";
		}
		InputStream in = new ByteArrayInputStream(content.getBytes());
		byte[] b = new byte[1024*4];//4K
		int len = 0;
		// Copies in 4 KB chunks; a 10,000-byte string takes three reads, of 4096, 4096 and 1808
		// bytes.
		while((len = in.read(b , 0 , b.length)) > 0){
			ops.write(b, 0, len);
		}
		ops.close();
		in.close();
	}
	/**
	 * 复制单个文件
	 *
	 * @param sInputstream   源文件输入流
	 * @param aAbsPath 新文件路劲名
	 * @return 是否复制成功
	 */
	public static boolean copyFile(InputStream sInputstream, String aAbsPath){
		try {
			// A missing target is created, with its parent directories, before it is opened. Any
			// exception, including one from the read loop, is caught and reported as false.
			if (!(new File(aAbsPath)).exists()) {
				createAFile(aAbsPath);
			}
			// –文件写入器
			FileOutputStream fileWriter = new FileOutputStream(aAbsPath);
			
			//文件字节数组
			byte[] b = new byte[1024 * 4]; // 定义字节数组
			int len;
			// Reads until end of stream (-1), then closes the caller's input stream as well as the
			// output.
			while ((len = sInputstream.read(b)) != -1) {
				fileWriter.write(b, 0, len);
			}
			sInputstream.close();
			fileWriter.close();
			return true;
		} catch (Exception e) {
			System.out.println("复制单个文件操作出错");
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * 加密文件
	 * @param str
	 */
	public static String encryptFile(String str){
		try {
			// Encrypts with AESUtils in ECB mode using a fixed key literal. On failure it returns
			// an empty string instead of throwing, so callers then write empty content.
			return AESUtils.AES_ECB_Encrypt(str, "YOUR_AES_KEY_16B");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
	/**
	 * 解密文件
	 * @param str
	 */
	public static String unEncryptFile(String str){
		// Must use the same key literal as encryptFile to reverse its output; unlike encryptFile,
		// there is no exception handling here.
		return AESUtils.AES_ECB_Decrypt(str, "YOUR_AES_KEY_16B");
	}
	
	/**
	 * 读取一个文件
	 * @param path 例如：mydir/aa.txt
	 * @throws IOException
	 */
	public static String readAFile(String path) throws IOException {
		String str=null;
		File file=new File(path);
		InputStream ips = new FileInputStream(file);
		ByteArrayOutputStream ops = new ByteArrayOutputStream();
		byte[] b = new byte[1024*4];//4K
		int len = 0;
		// The loop stops at the first read that returns 0 or -1, and the collected bytes are
		// decoded with the default charset.
		while((len = ips.read(b , 0 , b.length)) > 0){
			ops.write(b, 0, len);
		}
		byte[] data = ops.toByteArray();
		ips.close();
		ops.close();
		str = new String(data);
		return str;
	}
	/**
	 * 修改文件的内容
	 * @param path 例如：mydir/aa.txt
	 * @param str 内容
	 */
	public static boolean modifyAFile(String path , String str) throws Exception{
		File file = new File(path);
		// Directories are rejected with false; otherwise writeAFile overwrites the file, or
		// creates it if it is absent.
		if (file.isDirectory()) {
			return false;
		}
		writeAFile(path, str);
		return true;
	}
	
	/**
	 * 删除一个文件
	 * @param path 例如：mydir/aa.txt
	 */
	public static boolean delAFile(String path){
		boolean flag = false;
		File file = new File(path);
		// Returns false for a missing path or a directory, otherwise the result of File.delete.
		if (file.exists() && !file.isDirectory()) {
			flag = file.delete();
		}
		return flag;
	}
	/**
	 * 删除一个文件夹
	 * @param path 例如：mydir/mydir2/
	 */
	public static boolean delADir(String path){
		//删除一个文件夹下的所有文件包括子文件夹
		boolean flag = false;
		File file = new File(path);
		if (!file.exists() || !file.isDirectory()) {
			return flag;
		}
		// Empties the directory depth-first because File.delete only removes an empty directory.
		// Failed child deletions are not checked and show up only as a false result from the final
		// delete.
		if (file.listFiles()!=null && file.listFiles().length>0) {
			//说明还有子目录
			for (File f : file.listFiles()) {
				if (!f.isDirectory()) {
					delAFile(f.getAbsolutePath());
				}else {
					delADir(f.getAbsolutePath());
				}
			}
		}
		flag = file.delete();
		return flag;
	}
	/**
	 * 清空文件内容
	 * @param path
	 */
	public static boolean clearAFile(String path) throws Exception{
		File file = new File(path);
		if (file.isDirectory()) {
			return false;
		}
		// Writing an empty string truncates the file to zero bytes, and creates it if it is
		// absent.
		FileUtilsUtil.writeAFile(path, "");
		return true;
	}
	/**
	 * 追加内容到文件尾
	 * @param path 例如：mydir/aa.txt (如果路径不存在将建立它)
	 * @param str 要写入内容(null将变为空字符串"")
	 * @throws Exception 
	 */
	public static void appendAFile(String path , String str) throws Exception {
		File file = new File(path);
		if (!file.exists()){
				createAFile(path);
		}
		// The true flag opens the file in append mode, so the bytes go after the existing content.
		OutputStream ops = new FileOutputStream(file,true);
		
		if (str == null){
			str = "";
		}
		
		InputStream in = new ByteArrayInputStream(str.getBytes());
		byte[] b = new byte[1024*4];//4K
		int len = 0;
		while((len = in.read(b , 0 , b.length)) > 0){
			ops.write(b, 0, len);
		}
		ops.close();
		in.close();
	}
}
