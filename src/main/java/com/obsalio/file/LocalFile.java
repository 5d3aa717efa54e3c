/*
 * Describes a local file target by path, optionally with a separate name inside a directory, plus
 * its source url, and resolves it to a File whose parent directory exists. In the nested case
 * setName must follow setPath, because setPath clears the name.
 */
package com.obsalio.file;

import java.io.File;

public class LocalFile {

	/**
	 * default false
	 */
	private boolean temporary;

	private String path;
	private String name;
	private final String url;
	private boolean nested;

	public LocalFile(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * With nested false the path is the full file path and the name is taken from it, so
	 * "/a/b/c.txt" gives "c.txt"; with nested true the path is a directory and the name becomes
	 * null.
	 */
	public LocalFile setPath(String path, boolean nested) {
		this.path = path;
		this.nested = nested;
		this.name = nested ? null : new File(path).getName();
		return this;
	}

	public String getPath() {
		return path;
	}

	/**
	 * Nested path "/a/b" with name "c.txt" gives "/a/b/c.txt" and creates "/a/b" if absent;
	 * non-nested "/a/b/c.txt" creates its parent "/a/b".
	 */
	public File getFile() {

		String filePath = getPath();
		String dirPath;

		if (isNested()) {
			filePath += File.separator + getName();
			dirPath = getPath();
		} else {
			dirPath = new File(getPath()).getParent();
		}

		File dir = new File(dirPath);
		if (!dir.exists())
			dir.mkdirs();

		return new File(filePath);
	}

	public String getName() {
		return name;
	}

	public LocalFile setName(String name) {
		this.name = name;
		return this;
	}

	public boolean isNested() {
		return nested;
	}

	public boolean isTemporary() {
		return temporary;
	}

}
