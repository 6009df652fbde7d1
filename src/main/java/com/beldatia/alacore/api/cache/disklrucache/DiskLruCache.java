/*
 * Stores string values on disk under hashed keys and evicts the least recently used entries once
 * their combined byte size exceeds maxSize. open validates its arguments and calls load, which
 * rebuilds the in-memory index from the files present. get reads a snapshot, and edit hands out
 * one Editor per entry whose streams write temporary files. commit or abort then go through
 * completeEdit, which swaps the files in, updates size and trims. get, edit and remove throw once
 * the cache is closed.
 */
package com.beldatia.alacore.api.cache.disklrucache;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 磁盘LRU缓存。
 * <p>每个key对应valueCount个值，第i个值存放在文件"md5(key).i"中；写入先写到".tmp"文件，commit时替换。
 * 总大小超过maxSize时按最近最少使用的顺序删除条目。目录中的"disklru.meta"记录appVersion和valueCount，
 * 与打开时给出的不一致则清空已有条目。只会删除自己创建的文件，目录可以与其它缓存共用。</p>
 */
public final class DiskLruCache implements Closeable {

	private static final String META_FILE = "disklru.meta";
	private static final String TMP_SUFFIX = ".tmp";
	/**
	 * Matches value files named by a 32-hex-digit hash, a dot and an index, with an optional .tmp
	 * suffix. Only these files and the meta file are ever deleted.
	 */
	private static final Pattern OWN_FILE = Pattern.compile("[0-9a-f]{32}\\.\\d+(\\.tmp)?");

	private final File directory;
	private final int appVersion;
	private final int valueCount;
	private final long maxSize;

	/** 文件名前缀(md5) -> 条目大小，按访问顺序排列 */
	private final LinkedHashMap<String, Long> entries = new LinkedHashMap<String, Long>(0, 0.75f, true);
	/** 正在编辑的条目 */
	private final Map<String, Editor> editors = new HashMap<String, Editor>();
	private long size;
	private boolean closed;

	private DiskLruCache(File directory, int appVersion, int valueCount, long maxSize) {
		this.directory = directory;
		this.appVersion = appVersion;
		this.valueCount = valueCount;
		this.maxSize = maxSize;
	}

	/**
	 * 打开（必要时创建）directory中的缓存
	 */
	public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
		if (maxSize <= 0) {
			throw new IllegalArgumentException("maxSize <= 0");
		}
		if (valueCount <= 0) {
			throw new IllegalArgumentException("valueCount <= 0");
		}
		if (!directory.exists() && !directory.mkdirs()) {
			throw new IOException("cannot create " + directory);
		}
		DiskLruCache cache = new DiskLruCache(directory, appVersion, valueCount, maxSize);
		cache.load();
		return cache;
	}

	private void load() throws IOException {
		// The meta file holds appVersion and valueCount separated by a space, for example "3 2".
		// Any difference, or a missing file, wipes the cache's own files and writes the new meta.
		String meta = appVersion + " " + valueCount;
		File metaFile = new File(directory, META_FILE);
		if (!metaFile.exists() || !meta.equals(readFile(metaFile).trim())) {
			deleteOwnFiles();
			writeFile(metaFile, meta.getBytes("UTF-8"));
		}
		File[] files = directory.listFiles();
		if (files == null) {
			return;
		}
		// 以修改时间作为最近使用的顺序
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				// Compares signs instead of casting the long difference to int, which could wrap
				// for timestamps far apart.
				long d = a.lastModified() - b.lastModified();
				return d < 0 ? -1 : (d > 0 ? 1 : 0);
			}
		});
		for (File file : files) {
			String name = file.getName();
			if (!OWN_FILE.matcher(name).matches()) {
				continue;
			}
			// Leftover temporary files come from edits that never committed, and they are removed.
			if (name.endsWith(TMP_SUFFIX)) {
				file.delete();
				continue;
			}
			// An entry has one file per value, so the first file seen registers it and later ones
			// are skipped. Because the files are sorted by time, this places each entry by its
			// oldest value.
			String entry = name.substring(0, 32);
			if (entries.containsKey(entry)) {
				continue;
			}
			long entrySize = 0;
			boolean complete = true;
			for (int i = 0; i < valueCount; i++) {
				File value = getValueFile(entry, i);
				if (!value.exists()) {
					complete = false;
					break;
				}
				entrySize += value.length();
			}
			if (complete) {
				entries.put(entry, entrySize);
				size += entrySize;
			} else {
				// An entry missing any value is unusable, so its remaining files are deleted.
				deleteEntryFiles(entry);
			}
		}
		trimToSize();
	}

	public File getDirectory() {
		return directory;
	}

	public synchronized boolean isClosed() {
		return closed;
	}

	/**
	 * 不存在时返回null
	 */
	public synchronized Snapshot get(String key) throws IOException {
		checkNotClosed();
		String entry = toEntryName(key);
		// entries.get moves the entry to the most recently used end, even when a missing file
		// below makes this return null.
		if (entries.get(entry) == null) {
			return null;
		}
		String[] values = new String[valueCount];
		for (int i = 0; i < valueCount; i++) {
			File file = getValueFile(entry, i);
			if (!file.exists()) {
				return null;
			}
			// Each value is read fully into memory as a UTF-8 string, so the snapshot is
			// unaffected by later edits.
			values[i] = readFile(file);
		}
		return new Snapshot(values);
	}

	/**
	 * 该key正在被编辑时返回null
	 */
	public synchronized Editor edit(String key) throws IOException {
		checkNotClosed();
		String entry = toEntryName(key);
		// Only one editor per entry is allowed; a second call returns null until the first commits
		// or aborts.
		if (editors.containsKey(entry)) {
			return null;
		}
		Editor editor = new Editor(entry);
		editors.put(entry, editor);
		return editor;
	}

	/**
	 * 删除一个条目，存在并已删除时返回true
	 */
	public synchronized boolean remove(String key) throws IOException {
		checkNotClosed();
		String entry = toEntryName(key);
		Long entrySize = entries.remove(entry);
		if (entrySize == null) {
			return false;
		}
		size -= entrySize;
		deleteEntryFiles(entry);
		return true;
	}

	@Override
	public synchronized void close() throws IOException {
		if (closed) {
			return;
		}
		// A copy is iterated because abort reaches completeEdit, which removes the editor from
		// editors.
		for (Editor editor : new ArrayList<Editor>(editors.values())) {
			editor.abortQuietly();
		}
		closed = true;
	}

	/**
	 * 关闭缓存并删除所有缓存文件
	 */
	public synchronized void delete() throws IOException {
		close();
		deleteOwnFiles();
		entries.clear();
		size = 0;
	}

	private void checkNotClosed() {
		if (closed) {
			throw new IllegalStateException("cache is closed");
		}
	}

	private void trimToSize() {
		Iterator<Map.Entry<String, Long>> it = entries.entrySet().iterator();
		while (size > maxSize && it.hasNext()) {
			Map.Entry<String, Long> eldest = it.next();
			// Entries under edit are skipped, so size can stay above maxSize when only edited
			// entries remain.
			if (editors.containsKey(eldest.getKey())) {
				continue;
			}
			size -= eldest.getValue();
			deleteEntryFiles(eldest.getKey());
			it.remove();
		}
	}

	private synchronized void completeEdit(Editor editor, boolean success) throws IOException {
		// The editor is unregistered first, so the key can be edited again whatever the outcome.
		editors.remove(editor.entry);
		if (closed) {
			// After close, every completion is treated as an abort.
			success = false;
		}
		if (success) {
			// 没写的值沿用旧值；新条目必须写全
			for (int i = 0; i < valueCount; i++) {
				// An index that was not written keeps its committed file. A new entry has no such
				// file, so every index of a new entry must have been written.
				if (!editor.written[i] && !getValueFile(editor.entry, i).exists()) {
					success = false;
					break;
				}
			}
		}
		if (!success) {
			for (int i = 0; i < valueCount; i++) {
				getTmpFile(editor.entry, i).delete();
			}
			return;
		}
		long newSize = 0;
		for (int i = 0; i < valueCount; i++) {
			File value = getValueFile(editor.entry, i);
			if (editor.written[i]) {
				File tmp = getTmpFile(editor.entry, i);
				value.delete();
				if (!tmp.renameTo(value)) {
					throw new IOException("cannot rename " + tmp);
				}
			}
			// Sizes are read from disk at this point, so streams should be closed before commit.
			// For example, an entry that was 100 bytes and now totals 150 raises size by 50.
			newSize += value.length();
		}
		Long old = entries.put(editor.entry, newSize);
		size += newSize - (old == null ? 0 : old);
		trimToSize();
	}

	private File getValueFile(String entry, int index) {
		return new File(directory, entry + "." + index);
	}

	private File getTmpFile(String entry, int index) {
		return new File(directory, entry + "." + index + TMP_SUFFIX);
	}

	private void deleteEntryFiles(String entry) {
		for (int i = 0; i < valueCount; i++) {
			getValueFile(entry, i).delete();
			getTmpFile(entry, i).delete();
		}
	}

	private void deleteOwnFiles() {
		File[] files = directory.listFiles();
		if (files != null) {
			for (File file : files) {
				if (OWN_FILE.matcher(file.getName()).matches() || META_FILE.equals(file.getName())) {
					file.delete();
				}
			}
		}
	}

	/**
	 * A null key throws NullPointerException at getBytes.
	 */
	private static String toEntryName(String key) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(key.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff turns the signed byte into 0..255, so %02x prints exactly two digits,
				// giving 32 hex characters that match OWN_FILE.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String readFile(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	private static void writeFile(File file, byte[] data) throws IOException {
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}

	/**
	 * 一个条目在get时读出的值
	 */
	public final class Snapshot {
		private final String[] values;

		private Snapshot(String[] values) {
			this.values = values;
		}

		public String getString(int index) {
			return values[index];
		}
	}

	/**
	 * 编辑一个条目：写入各个值后commit，放弃则abort
	 */
	public final class Editor {
		private final String entry;
		private final boolean[] written = new boolean[valueCount];
		private boolean done;

		private Editor(String entry) {
			this.entry = entry;
		}

		public OutputStream newOutputStream(int index) throws IOException {
			synchronized (DiskLruCache.this) {
				if (done) {
					throw new IllegalStateException("editor is done");
				}
				// An index counts as written as soon as its stream is opened, even if nothing is
				// written. A second call for the same index truncates its temporary file.
				written[index] = true;
				return new FileOutputStream(getTmpFile(entry, index));
			}
		}

		/**
		 * commit throws on a finished editor while abort quietly returns, so abort can be called
		 * in a finally block after commit.
		 */
		public void commit() throws IOException {
			if (done) {
				throw new IllegalStateException("editor is done");
			}
			done = true;
			completeEdit(this, true);
		}

		public void abort() throws IOException {
			if (done) {
				return;
			}
			done = true;
			completeEdit(this, false);
		}

		private void abortQuietly() {
			try {
				abort();
			} catch (IOException ignored) {
			}
		}
	}
}
