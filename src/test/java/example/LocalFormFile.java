/*
 * Lets tests and the example hand a local file to code that expects a Struts upload. The name
 * comes from the file, content and size are read from disk on each call, and destroy leaves the
 * file in place.
 */
package example;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.apache.struts.upload.FormFile;

/**
 * Strutsがアップロード時に渡すFormFileの代わりに、ローカルのファイルを渡すクラス
 */
public class LocalFormFile implements FormFile {

	private File file;

	private String fileName;

	private String contentType;

	/**
	 * コンストラクタ
	 *
	 */
	public LocalFormFile(File file) {
		this.file = file;
		// The initial name is the last path segment, such as paper.txt, which DocumentFile stores
		// in DOCUMENT.file_name.
		this.fileName = file.getName();
	}

	/** コンテンツタイプを返す */
	public String getContentType() {
		return contentType;
	}

	/** コンテンツタイプを設定する */
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	/** ファイルの大きさを返す */
	public int getFileSize() {
		// The size is always the file's current length, which is why setFileSize is ignored.
		return (int)file.length();
	}

	/** 大きさはファイル自身のものなので何もしない */
	public void setFileSize(int fileSize) {
	}

	/** ファイル名を返す */
	public String getFileName() {
		return fileName;
	}

	/** ファイル名を設定する */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/** ファイルの内容を返す */
	public byte[] getFileData() throws IOException {
		return Files.readAllBytes(file.toPath());
	}

	/** ファイルを読むストリームを返す */
	public InputStream getInputStream() throws IOException {
		// Each call opens a new stream that the caller must close.
		return new FileInputStream(file);
	}

	/** ローカルのファイルは呼び出し元のものなので削除しない */
	public void destroy() {
	}
}
