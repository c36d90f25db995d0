/*
 * Checks what Server.serverInfo reports. Normally it gives the local host's name and address plus
 * an OS label. With the private field net cleared through reflection, it gives the name and
 * address of the last address found across all network interfaces.
 */
package business;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import org.junit.Test;

public class ServerTest {

	@Test
	public void serverInfoGivesLocalHost() throws Exception {
		Server server = new Server();
		server.serverInfo();

		InetAddress local = InetAddress.getLocalHost();
		assertEquals(local.getHostName(), server.getHostName());
		assertEquals(local.getHostAddress(), server.getIpAddress());
		// Any os.name that does not start with Windows is expected as Mac.
		assertEquals(System.getProperty("os.name").startsWith("Windows") ? "Windows" : "Mac", server.getOs());
	}

	@Test
	public void fallbackGivesNameAndAddressOfLastInterfaceAddress() throws Exception {
		Server server = new Server();
		Field net = Server.class.getDeclaredField("net");
		net.setAccessible(true);
		// The test expects a null net to make serverInfo scan the network interfaces instead.
		net.set(server, null);
		server.serverInfo();

		InetAddress last = null;
		// Walks the interfaces and their addresses in enumeration order, keeping only the very
		// last address.
		for(Enumeration en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
			for(Enumeration addresses = ((NetworkInterface)en.nextElement()).getInetAddresses(); addresses.hasMoreElements();) {
				last = (InetAddress)addresses.nextElement();
			}
		}
		assertEquals(last.getHostName(), server.getHostName());
		assertEquals(last.getHostAddress(), server.getIpAddress());
	}
}
