package vo;

/**
 * リソース間のリンクを保持する値オブジェクト
 */
public class LinkVO extends ValueObject {

	/**
	 * All four fields default to 0. The type fields hold Resource constants; for example,
	 * Resource.PUBMED is 1. LinkDerbyDAO writes them in from/to order, or swapped for the reverse
	 * link.
	 */
	private int resource_id_from;

	private int type_from;

	private int resource_id_to;

	private int type_to;

	/**
	 * リンク元のリソースIDを返すメソッド
	 * @return resource_id_from リンク元のリソースID
	 */
	public int getResource_id_from() {
		return resource_id_from;
	}

	/**
	 * リンク元のリソースIDを設定するメソッド
	 * @param resource_id_from リンク元のリソースID
	 */
	public void setResource_id_from(int resource_id_from) {
		this.resource_id_from = resource_id_from;
	}

	/**
	 * リンク元のリソース種別を返すメソッド
	 * @return type_from リンク元のリソース種別
	 */
	public int getType_from() {
		return type_from;
	}

	/**
	 * リンク元のリソース種別を設定するメソッド
	 * @param type_from リンク元のリソース種別
	 */
	public void setType_from(int type_from) {
		this.type_from = type_from;
	}

	/**
	 * リンク先のリソースIDを返すメソッド
	 * @return resource_id_to リンク先のリソースID
	 */
	public int getResource_id_to() {
		return resource_id_to;
	}

	/**
	 * リンク先のリソースIDを設定するメソッド
	 * @param resource_id_to リンク先のリソースID
	 */
	public void setResource_id_to(int resource_id_to) {
		this.resource_id_to = resource_id_to;
	}

	/**
	 * リンク先のリソース種別を返すメソッド
	 * @return type_to リンク先のリソース種別
	 */
	public int getType_to() {
		return type_to;
	}

	/**
	 * リンク先のリソース種別を設定するメソッド
	 * @param type_to リンク先のリソース種別
	 */
	public void setType_to(int type_to) {
		this.type_to = type_to;
	}
}
