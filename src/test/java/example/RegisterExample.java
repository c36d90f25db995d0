/*
 * Runs the registration paths end to end outside the web layer. main makes a temporary home with a
 * fresh database and prints the Server details. It then registers the first PMID alone through
 * PubmedXML, registers the remaining PMIDs with the same document through PubmedAdvancedRegister,
 * and finally parses and registers the XML file. The static helpers createDatabase and element are
 * shared with the tests.
 */
package example;

import business.Server;
import business.flatfile.PubmedAdvancedRegister;
import business.flatfile.PubmedXML;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.Vector;

import javax.sql.DataSource;

import org.apache.derby.jdbc.EmbeddedDataSource;
import org.apache.derby.tools.ij;

import vo.DocumentVO;
import vo.ProxyVO;
import vo.PubmedElementsVO;

/**
 * Webアプリケーションの呼び出し元の代わりに、サーバー情報の表示と3つの登録処理を行う例
 * 引数: PubMedのXMLファイル スタンドインのポート 文書ファイル PMID...
 */
public class RegisterExample {

	/**
	 * 例を実行するメソッド
	 * PMIDの1件目を単独で、2件目以降を文書付きで登録し、最後にXMLファイルをアップロードして登録する
	 */
	public static void main(String[] args) throws Exception {
		// Each run uses a new temporary directory, so every run starts from an empty database.
		File home = Files.createTempDirectory("pubmed-home").toFile();
		DataSource dataSource = createDatabase(home);
		System.out.println("home: " + home);

		Server server = new Server();
		server.serverInfo();
		System.out.println("host name: " + server.getHostName());
		System.out.println("address: " + server.getIpAddress());
		System.out.println("OS: " + server.getOs());
		System.out.println("message: " + server.getMessage());

		// args[1] is the port and args[3] the first PMID; a non-numeric PMID throws
		// NumberFormatException inside element.
		PubmedElementsVO one = element(dataSource, args[1], args[3]);
		System.out.println("PMID " + args[3] + " registered: " + new PubmedXML(home.getPath(), one, true).register());

		Vector elements = new Vector();
		// Each PMID from args[4] on gets a document wrapping args[2]; with only four arguments the
		// vector stays empty.
		for(int i=4;i<args.length;i++) {
			PubmedElementsVO vo = element(dataSource, args[1], args[i]);
			vo.setDocument(new DocumentVO());
			vo.getDocument().setFile(new LocalFormFile(new File(args[2])));
			elements.add(vo);
		}
		PubmedElementsVO request = new PubmedElementsVO();
		request.setDataSource(dataSource);
		// The returned vector holds the elements that were not registered, so the success count is
		// the difference.
		Vector failure = new PubmedAdvancedRegister(home.getPath(), request, elements).execRegister();
		System.out.println("PMIDs with documents registered: " + (elements.size() - failure.size()) + ", failed: " + failure.size());

		PubmedElementsVO upload = new PubmedElementsVO();
		upload.setDataSource(dataSource);
		upload.setFile(new LocalFormFile(new File(args[0])));
		PubmedXML xml = new PubmedXML(home.getPath(), upload);
		// getPubmedXML is called before register, the same order the tests use.
		System.out.println("records in " + args[0] + ": " + xml.getPubmedXML(upload).size());
		System.out.println("uploaded file registered: " + xml.register());
	}

	/**
	 * homeに組み込みDerbyのデータベースを作り、schema.sqlを実行してDataSourceを返すメソッド
	 */
	public static DataSource createDatabase(File home) throws Exception {
		EmbeddedDataSource dataSource = new EmbeddedDataSource();
		dataSource.setDatabaseName(new File(home, "db").getPath());
		// The create attribute makes the database on first connect, and later connections reuse
		// it.
		dataSource.setCreateDatabase("create");
		Connection connection = dataSource.getConnection();
		try {
			// schema.sql is read from the classpath and ij's output is discarded; runScript
			// returns the number of failed statements, so any nonzero count aborts.
			if(ij.runScript(connection, RegisterExample.class.getResourceAsStream("/schema.sql"), "UTF-8", OutputStream.nullOutputStream(), "UTF-8") != 0) {
				throw new IllegalStateException("schema.sql failed");
			}
		} finally {
			connection.close();
		}
		return dataSource;
	}

	/**
	 * スタンドインを通してPMIDを取得する要素を返すメソッド
	 */
	public static PubmedElementsVO element(DataSource dataSource,String port,String pmid) {
		PubmedElementsVO vo = new PubmedElementsVO();
		vo.setDataSource(dataSource);
		// A non-numeric pmid throws NumberFormatException here.
		vo.setPmid(Integer.parseInt(pmid));
		ProxyVO proxy = new ProxyVO();
		// The proxy points at the local loopback host and the given port, where the fetch tests
		// start their serving process.
		proxy.setAddress("127.0.0.1");
		proxy.setPort(port);
		vo.setProxy(proxy);
		return vo;
	}
}
