/*
 * Shared part of the two data-logger stand-ins (stubs.webbox10.Webbox10StandIn and
 * stubs.webbox20.Webbox20StandIn): it serves HTTP on port 80 of -address, and of the IPv4 address too
 * when that is another loopback address, and answers the discovery scan (WB20_IP_SCAN to [ff02::3]:80
 * on the non-loopback links) with the SystemInfo of the stand-in. It multicasts, so run it only
 * inside stubs/netns.sh.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class DataLoggerStandIn {

	protected static final int PORT = 80;
	protected static final String SCAN_GROUP = "ff02::3", SCAN_QUERY = "WB20_IP_SCAN";

	private final String address;
	protected final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, threadName());
		t.setDaemon(true);
		return t;
	});
	private HttpServer server, ip4Server;
	private String ip4Served;
	private MulticastSocket scanSocket;
	private DatagramSocket replySocket;

	protected DataLoggerStandIn(String address) {
		this.address = address;
	}

	/** Answers a request on port 80 of either address. */
	protected abstract void handle(HttpExchange exchange) throws IOException;

	/** The reply to a scan. */
	protected abstract String systemInfo();

	/** The IPv4 address the device has now. */
	protected abstract String ip4Address();

	/** The name of the stand-in's threads. */
	protected abstract String threadName();

	public synchronized void start() throws IOException {
		server = serve(address);
		replySocket = new DatagramSocket(new InetSocketAddress(address, 0));
		scanSocket = new MulticastSocket(PORT);
		InetSocketAddress group = new InetSocketAddress(InetAddress.getByName(SCAN_GROUP), 0);
		for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
			if (ni.isUp() && ni.supportsMulticast() && !ni.isLoopback()) {
				scanSocket.joinGroup(group, ni);
			}
		}
		pool.execute(this::answerScans);
		serveIp4();
	}

	public synchronized void stop() {
		scanSocket.close();
		replySocket.close();
		server.stop(0);
		if (ip4Server != null) {
			ip4Server.stop(0);
		}
		pool.shutdownNow();
	}

	private HttpServer serve(String host) throws IOException {
		HttpServer s = HttpServer.create(new InetSocketAddress(host, PORT), 0);
		s.createContext("/", this::handle);
		s.setExecutor(pool);
		s.start();
		return s;
	}

	/** Serves the pages on the IPv4 address too, when that is another loopback address. */
	protected synchronized void serveIp4() throws IOException {
		String ip4 = ip4Address();
		if (ip4.equals(ip4Served)) {
			return;
		}
		if (ip4Server != null) {
			ip4Server.stop(0);
			ip4Server = null;
		}
		ip4Served = ip4;
		if (!ip4.equals(address) && ip4.matches("127\\.\\d+\\.\\d+\\.\\d+")) {
			ip4Server = serve(ip4);
		}
	}

	/** The scan comes in on a link; the reply goes back to the scanner's port on this machine's loopback. */
	private void answerScans() {
		byte[] buffer = new byte[100];
		while (!scanSocket.isClosed()) {
			try {
				DatagramPacket query = new DatagramPacket(buffer, buffer.length);
				scanSocket.receive(query);
				if (SCAN_QUERY.equals(new String(query.getData(), 0, query.getLength(), StandardCharsets.US_ASCII))) {
					byte[] reply = systemInfo().getBytes(StandardCharsets.UTF_8);
					replySocket.send(new DatagramPacket(reply, reply.length, InetAddress.getByName("127.0.0.1"),
							query.getPort()));
				}
			} catch (IOException e) {
				if (!scanSocket.isClosed()) {
					System.err.println("scan: " + e);
				}
			}
		}
	}
}
