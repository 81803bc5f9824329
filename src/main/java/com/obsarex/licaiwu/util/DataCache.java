/*
 * Disk cache of one file per key, created once from the application context. put and putObject
 * encode a value and pass it to write with an expiry; getAsString goes through read, which checks
 * the expiry and deletes stale files. write and read are synchronized on the one instance, so a
 * read never sees a file half written by another thread.
 */
package com.obsarex.licaiwu.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 磁盘数据缓存：每个键一个同名文件，放在应用缓存目录下的 DataCache 中。
 * Each file starts with its expiry time in epoch milliseconds (0 = never), followed by the value
 * bytes; an expired entry is deleted when it is read.
 */
public class DataCache {
	
	private static DataCache instance;
	private File cacheDir;
	
	private DataCache(File cacheDir) {
		this.cacheDir = cacheDir;
		cacheDir.mkdirs();
	}
	
	public static synchronized DataCache get(Context context) {
		if (instance == null) {
			// Uses the application context, so the instance does not hold on to an Activity; the
			// first caller's context decides the directory.
			instance = new DataCache(new File(context.getApplicationContext().getCacheDir(), "DataCache"));
		}
		return instance;
	}
	
	/**
	 * 保存字符串，不过期
	 */
	public void put(String key, String value) {
		try {
			// Deadline 0 marks the entry as never expiring.
			write(key, value.getBytes("UTF-8"), 0);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 保存可序列化对象，saveSeconds 秒后过期
	 */
	public void putObject(String key, Serializable value, int saveSeconds) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(value);
			out.close();
			// The long multiplier keeps saveSeconds * 1000 from overflowing int; 3600 seconds
			// gives a deadline of now + 3,600,000 ms.
			write(key, bytes.toByteArray(), System.currentTimeMillis() + saveSeconds * 1000L);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 读取字符串；没有或已过期时返回 null
	 */
	public String getAsString(String key) {
		// null covers a missing key, an expired entry and a failed read.
		byte[] value = read(key);
		if (value == null) {
			return null;
		}
		try {
			return new String(value, "UTF-8");
		} catch (IOException e) {
			return null;
		}
	}
	
	public void remove(String key) {
		// Deleting a key that has no file is ignored.
		new File(cacheDir, key).delete();
	}
	
	private synchronized void write(String key, byte[] value, long deadline) throws IOException {
		// Created again here, so a cache directory removed after startup does not make writes
		// fail.
		cacheDir.mkdirs();
		// FileOutputStream truncates an existing file, so writing a key replaces its old value and
		// expiry.
		DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(cacheDir, key)));
		try {
			// The 8-byte deadline comes first; read relies on this layout when it reads a long and
			// then subtracts 8 from the file length.
			out.writeLong(deadline);
			out.write(value);
		} finally {
			out.close();
		}
	}
	
	private synchronized byte[] read(String key) {
		File file = new File(cacheDir, key);
		if (!file.exists()) {
			return null;
		}
		DataInputStream in = null;
		try {
			in = new DataInputStream(new FileInputStream(file));
			long deadline = in.readLong();
			// Entries with deadline 0 skip the expiry check.
			if (deadline != 0 && System.currentTimeMillis() > deadline) {
				// The stream is closed and cleared before deleting, so the finally block does not
				// close it a second time.
				in.close();
				in = null;
				file.delete();
				return null;
			}
			// The value is everything after the 8-byte header: a 20-byte file yields 12 bytes.
			byte[] value = new byte[(int) file.length() - 8];
			in.readFully(value);
			return value;
		} catch (IOException e) {
			// Read errors are logged and reported as a missing entry.
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
