/*
 * Stand-in for the energy-management device that de.telnevio.shma.SMADeviceAdmin (001_de) talks to,
 * written from that caller alone, not recalled from anyone's device code. It plays the device side
 * of the admin's UDP protocol: it answers discovery and the login challenge (a wrong password gets
 * no answer), keeps a network configuration that a write changes, reports a device state whose last
 * portal try moves on when the test action comes, and serves four logs of some KB in parts.
 * It multicasts, so run it only inside stubs/netns.sh. Several instances (or several SERIAL PASSWORD
 * pairs) on one machine give several devices: each binds the request group with address reuse.
 * Usage: java stubs.shmadevice.DeviceStandIn SERIAL PASSWORD [SERIAL PASSWORD ...]
 */
package stubs.shmadevice;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class DeviceStandIn {

	static final String GROUP = "239.0.255.255", REPLY_GROUP = "239.0.255.253";
	static final int PORT = 9522, SUSY_ID = 0x0171, CHUNK = 1024;
	static final int Challenge = 0xe0, Address = 0xf0, DHCPMode = 0x150, ProxyPwd = 0x190, Logfile = 0x800;
	static final String[] EVENTS = { "bluetooth net connected", "plant data collected", "portal upload done",
			"load control schedule checked", "meter values stored", "time synchronised" };

	record Item(int tag, byte[] value) { }

	private final long serial;
	private final String password;
	private final Map<Integer, byte[]> config = new LinkedHashMap<>();
	private final StringBuilder[] logs = new StringBuilder[4];
	private final Set<Long> sessions = new HashSet<>();
	private final Random rnd = new Random();
	private byte[] challenge;
	private int challengeId;
	private int portalState = 0;
	private long lastTry, lastTransfer;
	private MulticastSocket sock;
	private DatagramSocket out;

	public DeviceStandIn(long serial, String password) {
		this.serial = serial;
		this.password = password;
		config.put(0x100, new byte[] { (byte) 192, (byte) 168, 0, (byte) (10 + serial % 200) });
		config.put(0x110, new byte[] { (byte) 255, (byte) 255, (byte) 255, 0 });
		config.put(0x120, new byte[] { (byte) 192, (byte) 168, 0, 1 });
		config.put(0x130, new byte[] { (byte) 192, (byte) 168, 0, 1 });
		config.put(0x140, new byte[] { (byte) 192, (byte) 168, 0, 1 });
		config.put(DHCPMode, new byte[] { 0, 1 });
		config.put(0x170, new byte[0]);
		config.put(0x180, new byte[0]);
		long now = System.currentTimeMillis() / 1000;
		lastTry = lastTransfer = now - 300;
		for (int i = 0; i < 4; i++) logs[i] = new StringBuilder();
		logs[1].append("<?xml version=\"1.0\"?>\n<odb serial=\"").append(serial).append("\">\n");
		for (int i = 0; i < 100; i++) {
			long t = now - (100 - i) * 900L;
			String ts = String.format("%tF %<tT", t * 1000);
			logs[0].append(ts).append(" INFO ").append(EVENTS[i % EVENTS.length]).append('\n');
			logs[1].append(String.format("  <value time=\"%d\" channel=\"%d\">%d</value>\n", t, i % 6, i * 37 % 1000));
			logs[2].append(String.format("%s;node%d;%s;%d W\n", ts, i % 3, i % 2 == 0 ? "on" : "off", i * 13 % 500));
			logs[3].append(String.format("%s;%d Wh;%d Wh\n", ts, 1000 + i * 125, 500 + i * 95));
		}
		logs[1].append("</odb>\n");
	}

	public void start() throws IOException {
		sock = new MulticastSocket(new InetSocketAddress(GROUP, PORT));
		sock.joinGroup(new InetSocketAddress(GROUP, PORT), null);
		out = new DatagramSocket();
		InetSocketAddress replyTo = new InetSocketAddress(REPLY_GROUP, PORT);
		Thread t = new Thread(() -> {
			byte[] buf = new byte[1600];
			while (!sock.isClosed()) {
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				try {
					sock.receive(p);
					byte[] reply = handle(Arrays.copyOf(buf, p.getLength()));
					if (reply != null) out.send(new DatagramPacket(reply, reply.length, replyTo));
				} catch (Exception ex) {
					if (!sock.isClosed()) ex.printStackTrace();
				}
			}
		}, "device-" + serial);
		t.start();
		System.err.println("device " + serial + " listening on " + GROUP + ":" + PORT);
	}

	public void stop() {
		sock.close();
		out.close();
	}

	byte[] handle(byte[] pkt) throws Exception {
		if (pkt.length <= 4 || pkt[0] != 'S' || pkt[1] != 'M' || pkt[2] != 'A' || pkt[3] != 0) return null;
		List<Item> items = null;
		for (Item it : items(pkt, 4)) {
			if (it.tag == 1 && it.value.length >= 2 && u2(it.value, 0) == 0x6067) items = items(Arrays.copyOfRange(it.value, 2, it.value.length), 0);
		}
		if (items == null || items.size() < 2 || items.get(0).tag != Address || items.get(0).value.length != 16) return null;
		byte[] a = items.get(0).value;
		long to = u4(a, 8);
		if (!(u2(a, 6) == 0xffff && to == 0xffffffffL) && !(u2(a, 6) == SUSY_ID && to == serial)) return null;
		byte[] addr = new byte[16];
		put(addr, 0, SUSY_ID, 2);
		put(addr, 2, serial, 4);
		System.arraycopy(a, 0, addr, 6, 6);
		System.arraycopy(a, 12, addr, 12, 4);
		long admin = (long) u2(a, 0) << 32 | u4(a, 2);
		int id = (int) u4(a, 12);
		Item cmd = items.get(1);
		List<Item> out = new ArrayList<>();
		if (cmd.tag == 0x10) {
			if (challenge == null || id != challengeId) {
				challenge = new byte[16];
				rnd.nextBytes(challenge);
				challenge[0] = (byte) (1 + rnd.nextInt(2));
				challengeId = id;
			}
			out.add(new Item(Challenge, challenge));
		} else if (cmd.tag == 0x20) {
			MessageDigest md = MessageDigest.getInstance(challenge != null && challenge[0] == 1 ? "MD5" : "SHA-1");
			md.update(password.getBytes(StandardCharsets.UTF_8));
			boolean ok = challenge != null && MessageDigest.isEqual(md.digest(challenge), cmd.value);
			event(ok ? "login accepted" : "login refused");
			if (!ok) {
				sessions.remove(admin);
				return null;
			}
			sessions.add(admin);
		} else if (!sessions.contains(admin)) {
			return null;
		} else if (cmd.tag == 0x30 || cmd.tag == 0x40) {
			if (cmd.tag == 0x40) {
				for (Item it : items.subList(2, items.size())) if (it.tag >= 0x100 && it.tag <= ProxyPwd) config.put(it.tag, it.value);
				event("network configuration written");
			}
			config.forEach((tag, v) -> { if (tag != ProxyPwd) out.add(new Item(tag, v)); });
		} else if (cmd.tag == 0x50) {
			out.add(new Item(0x400, "2.1.4.R".getBytes()));
			out.add(new Item(0x410, "1.3.2".getBytes()));
			out.add(new Item(0x420, "1.0.7".getBytes()));
			out.add(new Item(0x4b0, "B1".getBytes()));
			out.add(new Item(0x430, num(portalState, 4)));
			out.add(new Item(0x440, num(lastTransfer, 4)));
			out.add(new Item(0x450, num(lastTry, 4)));
			out.add(new Item(0x460, num(1, 4)));
			out.add(new Item(0x470, num(72, 2)));
			out.add(new Item(0x4a0, num(4, 2)));
			byte[] nodes = new byte[18];
			int[] susy = { 128, 131, 250 };
			for (int i = 0; i < 3; i++) {
				put(nodes, i * 6, susy[i], 2);
				put(nodes, i * 6 + 2, serial + 1 + i, 4);
			}
			out.add(new Item(0x480, Arrays.copyOf(nodes, 6)));
			out.add(new Item(0x490, nodes));
			byte[] mac = { 2, 0, 0, 0, 0, 0 };
			put(mac, 2, serial, 4);
			out.add(new Item(0x4c0, mac));
		} else if (cmd.tag == 0x60 && cmd.value.length == 4 && cmd.value[1] >= 1 && cmd.value[1] <= 4) {
			byte[] log = logs[cmd.value[1] - 1].toString().getBytes(StandardCharsets.UTF_8);
			int off = Math.min(log.length, u2(cmd.value, 2) * CHUNK);
			out.add(new Item(Logfile, Arrays.copyOfRange(log, off, Math.min(log.length, off + CHUNK))));
		} else if (cmd.tag == 0x70) {
			lastTry = lastTransfer = Math.max(System.currentTimeMillis() / 1000, lastTry + 1);
			portalState = 1;
			event("portal connection test done");
		} else {
			return null;
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		item(body, Address, addr);
		for (Item it : out) item(body, it.tag, it.value);
		ByteArrayOutputStream res = new ByteArrayOutputStream();
		res.write(new byte[] { 'S', 'M', 'A', 0, 0, 4, 2, (byte) 0xa0, 0, 0, 0, 1 });
		res.write(num(body.size() + 2, 2));
		res.write(new byte[] { 0, 1, 0x60, 0x67 });
		body.writeTo(res);
		res.write(new byte[4]);
		return res.toByteArray();
	}

	private void event(String text) {
		logs[0].append(String.format("%tF %<tT INFO %s%n", System.currentTimeMillis(), text));
		System.err.println("device " + serial + ": " + text);
	}

	static List<Item> items(byte[] b, int off) {
		List<Item> list = new ArrayList<>();
		while (off + 4 <= b.length && off + 4 + u2(b, off) <= b.length) {
			int len = u2(b, off);
			list.add(new Item(u2(b, off + 2), Arrays.copyOfRange(b, off + 4, off + 4 + len)));
			off += 4 + len;
		}
		return list;
	}

	static void item(ByteArrayOutputStream out, int tag, byte[] value) throws IOException {
		out.write(num(value.length, 2));
		out.write(num(tag, 2));
		out.write(value);
	}

	static int u2(byte[] b, int off) {
		return (int) get(b, off, 2);
	}

	static long u4(byte[] b, int off) {
		return get(b, off, 4);
	}

	static long get(byte[] b, int off, int n) {
		long v = 0;
		for (int i = 0; i < n; i++) v = v << 8 | (b[off + i] & 0xff);
		return v;
	}

	static void put(byte[] b, int off, long v, int n) {
		for (int i = n - 1; i >= 0; i--, v >>= 8) b[off + i] = (byte) v;
	}

	static byte[] num(long v, int n) {
		byte[] b = new byte[n];
		put(b, 0, v, n);
		return b;
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 2 || args.length % 2 != 0) {
			System.err.println("usage: DeviceStandIn SERIAL PASSWORD [SERIAL PASSWORD ...]");
			System.exit(2);
		}
		for (int i = 0; i < args.length; i += 2) new DeviceStandIn(Long.parseLong(args[i]), args[i + 1]).start();
	}
}
