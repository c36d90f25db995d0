package vo;

/**
 * プロキシの設定を保持する値オブジェクト
 */
public class ProxyVO extends ValueObject {

	private String address;

	/**
	 * Kept as text and never checked here.
	 */
	private String port;

	/**
	 * プロキシのアドレスを返すメソッド
	 * @return address アドレス
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * プロキシのアドレスを設定するメソッド
	 * @param address アドレス
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * プロキシのポート番号を返すメソッド
	 * @return port ポート番号
	 */
	public String getPort() {
		return port;
	}

	/**
	 * プロキシのポート番号を設定するメソッド
	 * @param port ポート番号
	 */
	public void setPort(String port) {
		this.port = port;
	}

	/**
	 * プロキシが設定されているかを返すメソッド
	 * @return アドレスが設定されていればtrue
	 */
	public boolean isSet() {
		// Only the address decides; an empty address counts as no proxy whatever the port.
		return address != null && address.length() != 0;
	}
}
