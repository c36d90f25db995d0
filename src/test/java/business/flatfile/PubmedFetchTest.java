/*
 * Tests registration by PMID against a local process that serves src/test/resources/pubmed.xml on
 * a free port; each element reaches it through its proxy setting. The process starts once for the
 * class and is destroyed after the last test, while RegisterTestCase still gives every test a
 * fresh home and database. The tests cover a single PMID through PubmedXML, a port with nothing
 * listening, and batches through PubmedAdvancedRegister, which returns the elements that failed.
 */
package business.flatfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import example.LocalFormFile;
import example.RegisterExample;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import vo.DocumentVO;
import vo.PubmedElementsVO;

/**
 * efetchのスタンドインを起動して、PMIDによる登録を試すテスト
 */
public class PubmedFetchTest extends RegisterTestCase {

	private static Process standIn;

	private static String port;

	/** スタンドインを空いているポートで起動する */
	@BeforeClass
	public static void startStandIn() throws Exception {
		// The port is chosen before launch and passed to the process together with the XML file it
		// serves.
		port = freePort();
		// The java launcher runs the single source file directly, and merging stderr makes a
		// startup error show up as the line checked below.
		standIn = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/EfetchStandIn.java", port, "src/test/resources/pubmed.xml")
				.redirectErrorStream(true).start();
		// Blocking for the first output line waits until the process is listening, so the tests do
		// not race its startup.
		String line = new BufferedReader(new InputStreamReader(standIn.getInputStream())).readLine();
		assertTrue(line, line.contains("listening"));
	}

	/** スタンドインを止める */
	@AfterClass
	public static void stopStandIn() {
		standIn.destroy();
	}

	/** 何も待ち受けていないポートを返す */
	private static String freePort() throws Exception {
		// Port 0 lets the system pick any free port; once the socket is closed nothing listens
		// there, which the unreachable cases rely on.
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		return String.valueOf(socket.getLocalPort());
	}

	/** スタンドインのポートと文書ファイルを持つ要素を返す */
	private PubmedElementsVO element(String port,int pmid,File document) {
		PubmedElementsVO vo = RegisterExample.element(dataSource, port, String.valueOf(pmid));
		// Every element gets a DocumentVO, but only one with a file gives DocumentFile anything to
		// store.
		vo.setDocument(new DocumentVO());
		if(document != null) {
			vo.getDocument().setFile(new LocalFormFile(document));
		}
		return vo;
	}

	@Test
	public void pmidIsFetchedAndRegistered() throws Exception {
		// The expected row 1/99000002 and the file data/pubmed/1 show that the first paper in an
		// empty table gets journal_id 1.
		assertTrue(new PubmedXML(home.getPath(), element(port, 99000002, null), true).register());
		assertEquals(Arrays.asList("1/99000002"), rows("SELECT journal_id, pmid FROM PUBMED"));
		assertTrue(new File(home, "data/pubmed/1").isFile());
		assertEquals(Arrays.asList("99000002/1"), search("meltwater"));

		// A second register with PMID 12345 must still return true while leaving the single row
		// unchanged.
		assertTrue(new PubmedXML(home.getPath(), element(port, 12345, null), true).register());
		assertEquals(1, rows("SELECT pmid FROM PUBMED").size());
	}

	@Test
	public void unreachableServiceGivesFalse() throws Exception {
		// A newly freed port has no listener, and the test expects false with no row written.
		assertFalse(new PubmedXML(home.getPath(), element(freePort(), 99000002, null), true).register());
		assertEquals(0, rows("SELECT pmid FROM PUBMED").size());
	}

	@Test
	public void pmidsAreRegisteredWithTheirDocuments() throws Exception {
		File paper = folder.newFile("paper.txt");
		Files.write(paper.toPath(), "full text".getBytes());
		Vector elements = new Vector(Arrays.asList(element(port, 99000003, paper), element(port, 99000001, paper)));
		PubmedElementsVO request = new PubmedElementsVO();
		request.setDataSource(dataSource);

		// An empty failure vector means every element was registered, and journal_ids follow the
		// vector's order, with 99000003 first.
		assertEquals(0, new PubmedAdvancedRegister(home.getPath(), request, elements).execRegister().size());
		assertEquals(Arrays.asList("1/99000003", "2/99000001"), rows("SELECT journal_id, pmid FROM PUBMED ORDER BY journal_id"));
		// Each DOCUMENT row pairs a paper's journal_id with the uploaded name, so paper.txt
		// appears for both 1 and 2, and the bytes sit in data/document/1 and data/document/2.
		assertEquals(Arrays.asList("1/paper.txt", "2/paper.txt"), rows("SELECT * FROM DOCUMENT ORDER BY resource_id"));
		assertEquals("full text", new String(Files.readAllBytes(new File(home, "data/document/2").toPath())));
		assertTrue(new File(home, "data/document/1").isFile());
	}

	@Test
	public void failedElementsAreReturnedAndOthersRegistered() throws Exception {
		PubmedElementsVO unreachable = element(freePort(), 99000003, null);
		PubmedElementsVO unstored = element(port, 99000002, null);
		// After 99000001 takes journal_id 1, a directory already at data/pubmed/2 occupies the
		// place the third element's abstract file would need.
		assertTrue(new File(home, "data/pubmed/2").mkdirs());
		Vector elements = new Vector(Arrays.asList(unreachable, element(port, 99000001, null), unstored));
		PubmedElementsVO request = new PubmedElementsVO();
		request.setDataSource(dataSource);

		// Failed elements come back as the same objects in input order, while 99000001 between
		// them is still registered.
		assertEquals(Arrays.asList(unreachable, unstored), new PubmedAdvancedRegister(home.getPath(), request, elements).execRegister());
		assertEquals(Arrays.asList("1/99000001"), rows("SELECT journal_id, pmid FROM PUBMED"));
		assertEquals(0, rows("SELECT * FROM DOCUMENT").size());
		// No element carries a file, so neither a DOCUMENT row nor a data/document directory
		// appears.
		assertFalse(new File(home, "data/document").exists());
	}
}
