/*
 * Gathers the local machine's host name, IP address, an OS label and an HTML status message for
 * display. The constructor resolves the local host address once into net; serverInfo then fills
 * the string fields, and the getters return null until it has run. When that lookup failed,
 * serverInfo falls back to walking the network interfaces and records a warning or error message.
 */
package business;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;

public class Server {

	private InetAddress net;

	private String hostName;

	private String ipAddress;

	private String os;
	
	private String message;
	
	/**
	 * Resolves the local address only once; later serverInfo calls reuse it.
	 */
	public Server(){
		getInetAddres();
	}

	/**
	 * InetAdressをインスタンス化するメソッド
	 *
	 */
	private void getInetAddres(){
		//ホスト名IPを入れておく
		try {
			net = InetAddress.getLocalHost();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}

	}
	/**
	 * サーバー情報を取得するメソッド
	 *
	 */
	public void serverInfo() {

		//OSの種類を入れる
		String osname = System.getProperty("os.name");
		// Only a Windows prefix is tested; every other os.name value gets the Mac label.
		if (osname.startsWith("Windows")) {
			os = "Windows";
		} else {
			os = "Mac";
		}

		//ポート番号を入れておく
		Socket socket = new Socket();
		int port = socket.getPort();
		System.out.println(port);

		// net is null only when getLocalHost threw in the constructor.
		if(net != null) {
			hostName = net.getHostName();
			ipAddress = net.getHostAddress();
		} else {
			try {
				// Each address overwrites hostName and ipAddress, so the values kept come from the
				// last address of the last interface enumerated; with no addresses at all they
				// stay unset and message is unchanged.
				for (Enumeration en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
						NetworkInterface ni = (NetworkInterface) en.nextElement();
						for (Enumeration addresses = ni.getInetAddresses(); addresses.hasMoreElements();) {
							InetAddress address = (InetAddress) addresses.nextElement();
							hostName = address.getHostName();
							ipAddress = address.getHostAddress();
							message = "<font color='orange'>コンピュータ名が日本語のためホスト名を取得できません。<br>ホスト名を取得するにはコンピューター名を半角英数字のみのものに変更してください。</font>";
						}
				}
			} catch (SocketException e) {
				e.printStackTrace();
				hostName = "エラー";
				ipAddress= "エラー";
				message = "<font color='red'>エラーのためサーバー情報が取得できません。<br>コンピューター名が半角英数字のみで記載されているか確認してください。</font>";
			}
		}
	}

	/**
	 * サーバーのホスト名を返すメソッド
	 * @return hostName ホスト名
	 */
	public String getHostName() {
		return hostName;
	}

	/**
	 * サーバーのIPを返すメソッド
	 * @return ipAddress IPアドレス
	 */
	public String getIpAddress() {
		return ipAddress;
	}

	/**
	 * サーバーのOSを返すメソッド
	 * @return os OS
	 */
	public String getOs() {
		return os;
	}

	/**
	 * サーバーのメッセージを返すメソッド
	 * @return message メッセージ
	 */
	public String getMessage() {
		return message;
	}

}
