/*
 * Builds a zip archive at one target file fixed when the object is constructed, creating the
 * target directory if needed. The single-path compressExe walks a file or a whole directory tree
 * through compressByType, compressDirectory and compressFile, naming entries after their parent
 * directories. The multi-path compressExe skips empty or missing paths. For each directory it adds
 * only the top-level files, newest first, while they fit a byte budget. Both entry points open the
 * same zipFile for writing, so each call replaces the archive left by an earlier call.
 */
package com.lecloud.uploadservice.utils;

import com.lecloud.uploadservice.exception.CompressException;
import com.lecloud.uploadservice.exception.CreateZipDirException;
import com.lecloud.uploadservice.exception.EmptySourceDirException;
import com.lecloud.uploadservice.exception.EmptySourcePathException;
import com.lecloud.uploadservice.exception.EmptyZipDirException;
import com.lecloud.uploadservice.exception.EmptyZipFileNameException;
import com.lecloud.uploadservice.exception.SourceFileAcceessException;
import com.lecloud.uploadservice.exception.SourceFileNotFoundException;
import com.lecloud.uploadservice.exception.UploadException;
import com.lecloud.uploadservice.exception.ZipFileNotFoundException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 压缩文件
 */
public class ZipCompressor {

	/**
	 * The archive target for every compressExe call; the constructor only builds the path, and the
	 * file itself is created when compressExe opens it.
	 */
	private final File zipFile;

	/**
	 * Copy chunk of 8192 bytes used when streaming each source file into its zip entry.
	 */
	private static final int BUFFER_SIZE = 8 * 1024;

	/**
	 * Both arguments are checked before the file system is touched; only a missing directory is
	 * created, with mkdirs, so missing parent directories are created too.
	 */
	public ZipCompressor(String zipDir, String zipFileName)
			throws CreateZipDirException, EmptyZipDirException, EmptyZipFileNameException {
		// 校验压缩路径参数
		if (Utils.isEmpty(zipDir)) {
			UploaderLog.e("Illegal zip dir: {0}", zipDir);
			throw new EmptyZipDirException(zipDir);
		}
		// 校验压缩文件名参数
		if (Utils.isEmpty(zipFileName)) {
			UploaderLog.e("Illegal zip file name: {0}", zipFileName);
			throw new EmptyZipFileNameException();
		}
		// 创建压缩路径实体
		File dirFile = new File(zipDir);
		if (!dirFile.exists()) {
			UploaderLog.d("Zip dir {0} not exist, now create it", dirFile.getAbsolutePath());
			if (!dirFile.mkdirs()) {
				UploaderLog.e("Create zip dir {0} failed", dirFile.getAbsolutePath());
				throw new CreateZipDirException(zipDir);
			}
		}
		// 压缩文件的实体
		zipFile = new File(dirFile, zipFileName);

	}

	/**
	 * 将文件或目录文件或目录压缩到outputStream流中
	 * 
	 * @param srcFile
	 *            要压缩的文件或目录
	 * @param zouputStream
	 *            压缩后的文件流
	 * @param basePath
	 *            压缩文件包含的目录
	 * @throws CompressException
	 */
	private void compressByType(File srcFile, ZipOutputStream zouputStream, String basePath)
			throws CompressException, SourceFileAcceessException {
		// The readability check runs before the type dispatch, so one unreadable file or directory
		// anywhere in the tree aborts the whole recursive walk.
		if (!srcFile.canRead()) {
			UploaderLog.e("Path {0} can not read", srcFile.getAbsolutePath());
			throw new SourceFileAcceessException(srcFile.getAbsolutePath());
		}
		if (srcFile.isDirectory()) {
			compressDirectory(srcFile, zouputStream, basePath);
		} else {
			compressFile(srcFile, zouputStream, basePath);
		}
	}

	/**
	 * 压缩目录下所有文件和子目录
	 * 
	 * @param srcDir
	 *            要压缩的目录
	 * @param zouputStream
	 *            压缩输出流
	 * @param basePath
	 *            该目录文件所属父目录的路径
	 * @throws CompressException
	 */
	private void compressDirectory(File srcDir, ZipOutputStream zouputStream, String basePath)
			throws CompressException, SourceFileAcceessException {
		if (!srcDir.exists())
			return;
		UploaderLog.i("Start compress dir : {0}", srcDir.getAbsolutePath());
		File[] files = srcDir.listFiles();
		// Each child gets this directory's name plus "/" appended to the prefix; compressing
		// "logs" with an empty basePath yields entries like "logs/a.txt" and "logs/sub/b.txt".
		// Empty subdirectories add no entry, because only files create entries.
		for (int i = 0; i < files.length; i++) {
			compressByType(files[i], zouputStream, basePath + srcDir.getName() + "/");
		}
		UploaderLog.i("Finish compress dir : {0}", srcDir.getAbsolutePath());
	}

	/**
	 * 压缩目录下所有文件，子目录除外 子目录内文件一律丢弃 排序规则： 文件最后修改时间越晚越先被容积，容积直到maxSize所在文件为止
	 * 
	 * @param srcDir
	 * @param zouputStream
	 * @param basePath
	 * @param maxSize
	 * @throws CompressException
	 */
	private void compressDirectoryWithoutRecursive(File srcDir, ZipOutputStream zouputStream, String basePath, int maxSize)
			throws CompressException {
		if (!srcDir.exists())
			return;
		UploaderLog.i("Start compress dir(no recursive): {0}", srcDir.getAbsolutePath());
		int totalSize = 0;
		File[] files = srcDir.listFiles();
		// listFiles returns null when the path is not a directory or cannot be listed.
		if (files == null) {
			UploaderLog.i("Finish compress dir(no recursive): Expect dir instead of file");
			return;
		}
		int fileCount = files.length;
		if (fileCount <= 0) {
			UploaderLog.i("Finish compress dir(no recursive): Empty dir");
			return;
		}
		//去除所有子目录对文件列表的影响
		List<File> sonFileList = new ArrayList<File>();
		// Subdirectories are dropped here, so nothing below the first level is ever added by this
		// method.
		for (int i = 0; i < files.length; i++) {
			if(files[i].isFile()){
				sonFileList.add(files[i]);
			}
		}
		//排序
		files = new File[sonFileList.size()];
		sonFileList.toArray(files);
		FileLastModifiedComparator c = new FileLastModifiedComparator();
		// The comparator orders newest first, and Arrays.sort on objects is stable, so files with
		// equal timestamps keep their listing order.
		Arrays.sort(files, c);
		//文件压缩
		for (int i = 0; i < files.length; i++) {
			// Hitting one oversized file ends the loop, so older files after it are skipped even
			// if they would fit.
			if (files[i].length()>maxSize){
				UploaderLog.i("Single file size exceeds limit, abort mission");
				break;
			}
			// The budget is a greedy prefix measured in uncompressed bytes. With maxSize 100 and
			// sizes 40, 50, 30 (newest first), 40 is added (total 40), then 50 (total 90), then 30
			// would reach 120, so the loop stops. Each directory gets its own budget.
			if (files[i].length() + totalSize > maxSize) {
				UploaderLog.i("Files size exceeds limit");
				break;
			} else {
				compressFile(files[i], zouputStream, basePath);
				totalSize += files[i].length();
			}
		}
		UploaderLog.i("Finish compress dir(no recursive): {0}", srcDir.getAbsolutePath());
		return;
	}

	/**
	 * Raw Comparator over File objects that sorts by lastModified in descending order; 1 and -1
	 * are returned by explicit comparison instead of subtracting the long values.
	 */
	private static class FileLastModifiedComparator implements Comparator {

		public int compare(Object o1, Object o2) {

			if (((File) o1).lastModified() > ((File) o2).lastModified()) {
				return -1;
			} else if (((File) o1).lastModified() == ((File) o2).lastModified()) {
				return 0;
			} else {
				return 1;
			}
		}

	}

	/**
	 * 压缩单个文件
	 * 
	 * @param srcFile
	 *            要压缩的文件
	 * @param zouputStream
	 *            压缩后的文件流
	 * @param basePath
	 *            压缩文件包含的父目录
	 * @throws CompressException
	 */
	private void compressFile(File srcFile, ZipOutputStream zouputStream, String basePath) throws CompressException {

		// A missing file is skipped without an entry and without an error.
		if (!srcFile.exists()) {
			return;
		}
		UploaderLog.i("Start Compress file : {0}", srcFile.getAbsolutePath());

		try {
			BufferedInputStream bis = new BufferedInputStream(new FileInputStream(srcFile));
			// putNextEntry also closes any entry still open on the stream, so entries follow one
			// another without an explicit closeEntry.
			ZipEntry entry = new ZipEntry(basePath + srcFile.getName());
			zouputStream.putNextEntry(entry);
			int count;
			byte data[] = new byte[BUFFER_SIZE];
			// Only count bytes are written each time, so the last partial chunk is not padded out
			// to BUFFER_SIZE.
			while ((count = bis.read(data, 0, BUFFER_SIZE)) != -1) {
				zouputStream.write(data, 0, count);
			}
			bis.close();
		} catch (Exception e) {
			UploaderLog.e(e, "Compress file : {0} failed ", srcFile.getAbsolutePath());
			throw new CompressException(e);
		}
		UploaderLog.i("Finish compress file : {0}", srcFile.getAbsolutePath());
	}
	
	/**
	 * 压缩单个文件
	 * 
	 * @param srcFile
	 *            要压缩的文件
	 * @param zouputStream
	 *            压缩后的文件流
	 * @param basePath
	 *            压缩文件包含的父目录
	 * @throws CompressException
	 */
	private void compressFile(File srcFile, ZipOutputStream zouputStream, String basePath, int maxSize) throws CompressException {

		// Unlike the other overload, this one also silently skips directories and any file over
		// maxSize, and it keeps no running total.
		if (!srcFile.exists() || srcFile.isDirectory()) {
			return;
		}
		
		if (srcFile.length()>maxSize){
			return;
		}
		
		UploaderLog.i("Start Compress file : {0}", srcFile.getAbsolutePath());

		try {
			BufferedInputStream bis = new BufferedInputStream(new FileInputStream(srcFile));
			ZipEntry entry = new ZipEntry(basePath + srcFile.getName());
			zouputStream.putNextEntry(entry);
			int count;
			byte data[] = new byte[BUFFER_SIZE];
			while ((count = bis.read(data, 0, BUFFER_SIZE)) != -1) {
				zouputStream.write(data, 0, count);
			}
			bis.close();
		} catch (Exception e) {
			UploaderLog.e(e, "Compress file : {0} failed ", srcFile.getAbsolutePath());
			throw new CompressException(e);
		}
		UploaderLog.i("Finish compress file : {0}", srcFile.getAbsolutePath());
	}

	/**
	 * 执行压缩动作
	 * 
	 * @param sourcePath
	 *            源文件路径
	 * @return 压缩后的文件路径
	 * @throws UploadException
	 */
	public String compressExe(String sourcePath) throws UploadException {
		// The checks run in order: empty path, missing path, then a directory with no children;
		// each one fails before the output file is opened.
		if (Utils.isEmpty(sourcePath)) {
			UploaderLog.e("Empty source path");
			throw new EmptySourcePathException();
		}
		File sourceFile = new File(sourcePath);
		if (!sourceFile.exists()) {
			UploaderLog.e("Source path {0} not exist", sourcePath);
			throw new SourceFileNotFoundException(sourcePath);
		}
		if (sourceFile.isDirectory()) {
			File[] files = sourceFile.listFiles();
			if (files.length == 0) {
				UploaderLog.e("Source path {0} is dir, and is empty", sourcePath);
				throw new EmptySourceDirException(sourcePath);
			}
		}
		UploaderLog.i("Start compress source file or dir : {0}", sourcePath);
		try {
			FileOutputStream fos = new FileOutputStream(zipFile);
			CheckedOutputStream cos = new CheckedOutputStream(fos, new CRC32());
			ZipOutputStream out = new ZipOutputStream(cos);
			// An empty base makes the source's own name the top of every entry, for example
			// "a.txt" for a file or "logs/..." for a directory.
			String baseDir = "";
			compressByType(sourceFile, out, baseDir);
			// Closing the zip stream writes the archive's central directory and closes the
			// underlying streams; the zip is only complete after this call.
			out.close();
		} catch (Exception e) {
			// Every failure, including CompressException and SourceFileAcceessException from the
			// walk, reaches the caller wrapped as UploadException.
			UploaderLog.e("Compress source file or dir {0} failed due to {1}", sourcePath, e.toString());
			throw new UploadException(e);
		}
		UploaderLog.i("Finish compress source file or dir {0}, zip file : {1}", sourcePath, zipFile.getAbsolutePath());
		return zipFile.getAbsolutePath();
	}

	/**
	 * 执行压缩动作
	 * 
	 * @param sourcePaths
	 *            源文件路径
	 * @param maxSize
	 *            压缩文件大小
	 * @return 压缩后的文件路径
	 * @throws CompressException
	 */
	public String compressExe(String[] sourcePaths, int maxSize) throws CompressException, ZipFileNotFoundException {
		// Starts as null so the finally block closes the stream only if it was actually opened.
		ZipOutputStream out=null;
		try {

			FileOutputStream fos = new FileOutputStream(zipFile);
			CheckedOutputStream cos = new CheckedOutputStream(fos, new CRC32());
			out = new ZipOutputStream(cos);

			for (int i = 0; i < sourcePaths.length; i++) {
				String sourcePath=sourcePaths[i];
				if (Utils.isEmpty(sourcePath)) {
					continue;
				}

				File sourceFile = new File(sourcePath);
				if(!sourceFile.exists()){
					continue;
				}

				if(sourceFile.isDirectory()){
					// Entries from a directory are prefixed with the directory's name and the
					// platform's File.separator, while plain files sit at the archive root.
					compressDirectoryWithoutRecursive(sourceFile, out, sourceFile.getName() + File.separator, maxSize);
				} else {
					compressFile(sourceFile, out, "", maxSize);
				}


			}
		} catch (FileNotFoundException e) {
			// Only a failure to open zipFile is translated; a CompressException from a source file
			// passes through after the finally block closes the stream.
			throw new ZipFileNotFoundException(zipFile.getAbsolutePath());
		}
		finally {
			if(out!=null){
				try{
					// Errors thrown while closing are ignored, so the path is returned even when
					// the close failed.
					out.close();
				}
				catch (Exception ex){

				}
			}
		}

		return zipFile.getAbsolutePath();
	}

}
