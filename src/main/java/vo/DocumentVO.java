package vo;

/**
 * 論文に添付してアップロードされた文書を保持する値オブジェクト
 */
public class DocumentVO extends UploadVO {

	/**
	 * Stays 0 until set; it becomes the stored file name and the DOCUMENT key.
	 */
	private int resource_id;

	/**
	 * 文書を結び付けるリソースIDを返すメソッド
	 * @return resource_id リソースID
	 */
	public int getResource_id() {
		return resource_id;
	}

	/**
	 * 文書を結び付けるリソースIDを設定するメソッド
	 * @param resource_id リソースID
	 */
	public void setResource_id(int resource_id) {
		this.resource_id = resource_id;
	}
}
