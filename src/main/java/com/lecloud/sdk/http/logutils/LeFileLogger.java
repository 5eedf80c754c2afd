/*
 * Writes leveled log lines as HTML paragraphs into numbered files under a per-day folder. The path
 * is /Android/data/<package>/lelog/yyyyMMdd/NNN.html, on external storage when it is mounted and
 * on the data directory otherwise. d, e, i, v and w each queue one write on a single-thread
 * executor, so writes run one at a time, in call order, off the caller's thread. Before each
 * write, freeSpace deletes the whole log root when free space is below 20 MB, or trims old folders
 * and files when the logs exceed 8 MB. getAvailableFile then picks the newest file, rolling to the
 * next number at 1 MB.
 */
package com.lecloud.sdk.http.logutils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LeFileLogger {

	private final static String DEBUG_COLOR = "blue";

	private final static String WARN_COLOR = "orange";

	private final static String INFO_COLOR = "green";

	private final static String ERROR_COLOR = "red";

	private static final long MB = 1024 * 1024;

	private static final long FREE_SPACE_LIMIT = 20 * MB;

	private static final long LOG_LIMIT = 8 * MB;

	private static final long FREE_SPACE_TIMER = 20 * 60 * 1000;

	private ExecutorService singleThreadService = Executors.newSingleThreadExecutor();

	public static final String TAG = "LeFileLogger";

	/**
	 * Should be set before logging so the package name appears in the log path. While it is null,
	 * that path segment is empty.
	 */
	public static Context applicationContext;

	/**
	 * Never assigned in this class, so the writer runs freeSpace before every write.
	 */
	private Timer timer = null;

	/**
	 * Children are deleted first because File.delete removes a directory only when it is empty.
	 */
	private static void deleteFile(File root) {
		if (root == null)
			return;
		if (root.exists()) {
			if (root.isDirectory()) {
				File[] files = root.listFiles();
				if (files != null) {
					for (File f : files) {
						deleteFile(f);
					}
				}
			}
			root.delete();
		}
	}

	/**
	 * Keeps the five highest-numbered files in today's folder. The list sorts in place in
	 * descending name order, so entries from index 5 onward are deleted.
	 */
	private void freeOldFiles() {
		File file = getLogFolder();
		File[] files = file.listFiles();
		if (files != null) {
			List<File> fileList = Arrays.asList(files);
			getSortedFileListByName(fileList);
			if (fileList.size() > 5) {
				for (int i = 5, m = fileList.size(); i < m; i++) {
					Log.w(TAG, "try to delete file : " + fileList.get(i).getAbsoluteFile());
					fileList.get(i).delete();
				}
			}
		}
	}

	private void freeOldFolders() {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		String today = sdf.format(date);
		File root = getLogRoot();
		for (File f : root.listFiles()) {
			if (f.isDirectory() && !f.getName().contains(today)) {
				deleteFile(f);
			} else {
				f.delete();
			}
		}
	}

	/**
	 * Returns the file the next line should go to, without creating it. That is the
	 * highest-numbered file in today's folder, or the next number once that file reaches 1 MB, or
	 * 000.html when the folder is empty. getLogFolder runs after removeOldFolders, so today's
	 * folder is recreated if that removal deleted it while it was empty.
	 */
	public static File getAvailableFile() {
		File root = getLogRoot();
		if (root == null || !root.exists()) {
			return null;
		}
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		String today = sdf.format(date);
		removeOldFolders();
		File logFolder = getLogFolder();
		File[] files = logFolder.listFiles();
		int count = 0;
		if (files != null && files.length > 0) {
			List<File> fileList = Arrays.asList(files);
			// Zero-padded names make the descending string sort also a descending numeric sort, so
			// files[0] is the newest: 012.html comes before 011.html.
			if (fileList.size() > 1) {
				getSortedFileListByName(fileList);
				files = fileList.toArray(new File[0]);
			}
			String name = files[0].getName();
			String c = name.substring(0, name.indexOf("."));
			// The part before the first dot is the file number. If it is not an integer, count
			// stays 0.
			try {
				count = Integer.parseInt(c);
			} catch (Exception e) {
			}
			// start a new file once the newest one reaches 1 MB
			if (files[0].length() >= MB) {
				count += 1;
			}
		}
		String name = getLogFileName(count);
		File file = new File(logFolder, name);
		return file;
	}

	@SuppressLint("NewApi")
	private static long getCurrentAvailabeSpace() {
		StatFs statFs = new StatFs(getStorageDir().getPath());
		long availableSize;
		// Below API 18 the byte count is available blocks times block size; 1000 blocks of 4096
		// bytes give 4096000 bytes. Later releases report bytes directly.
		if (Build.VERSION.SDK_INT < 18) {
			long blockSize = statFs.getBlockSize();
			long availableBlocks = statFs.getAvailableBlocks();
			availableSize = availableBlocks * blockSize;
		} else {
			availableSize = statFs.getAvailableBytes();
		}
		return availableSize;
	}

	/**
	 * Sums file lengths recursively. A null file or a directory that cannot be listed adds 0.
	 */
	private static long getDirSize(File file) {
		long size = 0L;
		if (file == null)
			return 0L;
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null)
				for (File f : files) {
					size += getDirSize(f);
				}
		} else {
			size = file.length();
		}
		return size;
	}

	private String getLevelName(String level) {
		if (level.equals(INFO_COLOR)) {
			return "[INFO]";
		}
		if (level.equals(ERROR_COLOR)) {
			return "[ERROR]";
		}
		if (level.equals(WARN_COLOR)) {
			return "[WARN]";
		}
		return "[DEBUG]";
	}

	/**
	 * Left-pads the count to three digits by cutting "000" to the missing length. For example, 7
	 * gives "00" + "7" = 007.html, and 42 gives 042.html.
	 */
	private static String getLogFileName(int count) {
		String s = String.valueOf(count);
		int length = s.length();
		String pa = "000".substring(length);
		pa = pa + s;
		String fileName = pa + ".html";
		return fileName;
	}

	public static File getLogFolder() {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		String today = sdf.format(date);
		File root = getLogRoot();
		File logFolder = new File(root, today);
		if (!logFolder.exists()) {
			logFolder.mkdirs();
		}
		return logFolder;
	}

	/**
	 * Builds the lelog path on the storage directory and creates it if missing, doing the
	 * existence check and mkdirs under the class lock. Any exception gives null.
	 */
	public static File getLogRoot() {
		String path = "/Android/data/";
		if (applicationContext != null) {
			path += applicationContext.getPackageName();
		}
		File folder = null;
		path += File.separator + "lelog" + File.separator;
		try {
			folder = new File(getStorageDir(), path);
			synchronized (LeFileLogger.class) {
				if (!folder.exists()) {
					folder.mkdirs();
				}
			}
		} catch (Exception e) {
			return null;
		}
		return folder;
	}

	/**
	 * Unlike getAvailableFile, takes the last entry after the descending sort, which is the
	 * lowest-numbered file in today's folder. It never rolls to a new number and removes no
	 * folders.
	 */
	public static File getPostFile() {
		File root = getLogRoot();
		if (root == null || !root.exists()) {
			return null;
		}
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		String today = sdf.format(date);
		File logFolder = getLogFolder();
		File[] files = logFolder.listFiles();
		int count = 0;
		if (files != null && files.length > 0) {
			List<File> fileList = Arrays.asList(files);
			if (fileList.size() > 1) {
				getSortedFileListByName(fileList);
				files = fileList.toArray(new File[0]);
			}
			String name = files[files.length - 1].getName();
			String c = name.substring(0, name.indexOf("."));
			try {
				count = Integer.parseInt(c);
			} catch (Exception e) {
			}
		}
		String name = getLogFileName(count);
		File file = new File(logFolder, name);
		return file;
	}

	private static void getSortedFileListByName(List<File> fileList) {
		Collections.sort(fileList, new Comparator<File>() {
			@Override
			public int compare(File lhs, File rhs) {
				int returnRes = 0;
				String lhsName = lhs.getName();
				String rhsName = rhs.getName();
				returnRes = rhsName.compareTo(lhsName);
				return returnRes;
			}

		});
	}

	/**
	 * Steps back dayCount days from a yyyyMMdd string. Calendar is lenient by default, so day 1
	 * minus 1 rolls back to the previous month's last day.
	 */
	private static String getSpecifiedDayBefore(String specifiedDay, int dayCount) {
		Calendar c = Calendar.getInstance();
		Date date = null;
		try {
			date = new SimpleDateFormat("yyyyMMdd").parse(specifiedDay);
		} catch (ParseException e) {
		}
		c.setTime(date);
		int day = c.get(Calendar.DATE);
		c.set(Calendar.DATE, day - dayCount);

		String dayBefore = new SimpleDateFormat("yyyyMMdd").format(c.getTime());
		return dayBefore;
	}

	private static File getStorageDir() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory();
		} else {
			return Environment.getDataDirectory();
		}
	}

	private Runnable getWriterRunnable(final String level, final String tag, final String msg) {
		return new Runnable() {

			@Override
			public void run() {
				FileOutputStream fos = null;
				boolean isNewFile = false;
				try {
					File root = getLogRoot();
					if (root == null || !root.exists()) {
						return;
					}
					if (timer == null) { // do it immediately
						if (!freeSpace()) {
							return;
						}
					}
					File f = getAvailableFile();
					if (f == null) {
						return;
					}
					if (!f.exists()) {
						try {
							f.createNewFile();
							isNewFile = true;
						} catch (IOException e) {

						}
					}
					if (!f.exists()) {
						return;
					}
					try {
						fos = new FileOutputStream(f, true);
						// The charset header is written only when this run created the file, so it
						// appears once, at the top of each file.
						if (isNewFile) {
							String htmls = "<header>" + "<meta http-equiv=" + "\"" + "Content-Type" + "\""
									+ " content=" + "\"" + "text/html; charset=UTF-8" + "\">";
							htmls = htmls + "</header>";
							fos.write(htmls.getBytes());
						}

						Date date = new Date();
						String t = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS").format(date);
						// Angle brackets are escaped so messages cannot inject markup, except a
						// literal "<br>", which is restored as a line break. Spaces become &nbsp;
						// so runs of spaces survive HTML rendering.
						String s = "[" + tag + "]" + msg.replaceAll(">", "&gt;");
						s = s.replaceAll("<", "&lt;");
						s = s.replaceAll("&lt;br&gt;", "<br>");
						s = s.replaceAll(" ", "&nbsp;");
						t = t + " " + s;
						// Each entry becomes one paragraph whose font color is the level's color,
						// followed by the timestamp, the bracketed tag and the escaped message.
						t = "<p><font color =\"" + level + "\">" + t + "</p>";
						fos.write(t.getBytes());
					} catch (FileNotFoundException e) {
					} catch (IOException e) {
					} finally {
						try {
							if (fos != null) {
								fos.close();
								fos = null;
							}
						} catch (IOException e) {
						}
					}
				} catch (Exception e) {
				}
			}
		};
	}

	private boolean logSizeAlearting() {
		long size = getDirSize(getLogRoot());
		return size > LOG_LIMIT;
	}

	private void removeFolderBeforeDay(String day, int dayBefore) {
		String dayBeforeDay = getSpecifiedDayBefore(day, dayBefore);
		File root = getLogRoot();
		File folder = new File(root, dayBeforeDay);
		if (folder.exists()) {
			deleteFile(folder);
		}
	}

	/**
	 * Deletes every folder under the log root except those whose name contains today's or
	 * yesterday's yyyyMMdd stamp. Returns early when the root is missing or cannot be listed.
	 */
	public static void removeOldFolders() {
		File root = getLogRoot();
		if (root == null || !root.exists()) {
			return;
		}
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		String today = sdf.format(date);
		String yes = getSpecifiedDayBefore(today, 1);
		File[] files = root.listFiles();
		if (files == null)
			return;
		for (File f : files) {
			if (f.isDirectory() && !f.getName().contains(today) && !f.getName().contains(yes)) {
				deleteFile(f);
			} else {
				f.delete();
			}
		}
	}

	private boolean spaceIsAlearting() {
		long size = getCurrentAvailabeSpace();
		return size < FREE_SPACE_LIMIT;
	}

	private void startThreadService(String level, String tag, String msg) {
		singleThreadService.execute(getWriterRunnable(level, tag, msg));
	}

	/**
	 * Trims in two stages. Other-day folders go first, and only if the logs still exceed 8 MB are
	 * today's files cut to the five newest.
	 */
	void checkAndFreeLogFiles() {
		if (logSizeAlearting()) {
			Log.w(TAG, "the log size is > 8M, try to free log files");
			freeOldFolders();
			Log.w(TAG, "old folders are deleted");
			if (logSizeAlearting()) {
				Log.w(TAG, "try to delete old log files");
				freeOldFiles();
			}
		}
	}

	void d(String tag, String msg) {
		startThreadService(DEBUG_COLOR, tag, msg);
	}

	void e(String tag, String msg) {
		startThreadService(ERROR_COLOR, tag, msg);
	}

	public void freeLogFolder() {
		File root = getLogRoot();
		deleteFile(root);
	}

	/**
	 * Tells the writer whether to proceed. It returns false when the root is missing, or when free
	 * space stays below 20 MB even after the whole log root is deleted. Otherwise it applies the 8
	 * MB log limit and returns true.
	 */
	boolean freeSpace() {
		File root = getLogRoot();
		if (root == null || !root.exists()) {
			return false;
		}
		if (spaceIsAlearting()) {
			Log.w(TAG, "there is no availabe free space and try to free space");
			freeLogFolder();
			if (spaceIsAlearting()) {
				return false;
			}
		} else {
			checkAndFreeLogFiles();
		}
		return true;
	}

	void i(String tag, String msg) {
		startThreadService(INFO_COLOR, tag, msg);
	}

	/**
	 * Verbose entries use the info color, so they look the same as info entries.
	 */
	void v(String tag, String msg) {
		startThreadService(INFO_COLOR, tag, msg);
	}

	void w(String tag, String msg) {
		startThreadService(WARN_COLOR, tag, msg);
	}
}
