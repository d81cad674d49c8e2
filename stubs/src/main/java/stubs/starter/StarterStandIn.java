/*
 * Stand-in for the starter program that launches the wizards (shma and wwiz) on their home system
 * and talks with them through WindowsStarterTalker: ASCII UDP datagrams "wjs-..." to 127.0.0.1 on
 * the port given to the wizard with -windowsStarterPort. It prints every message it gets and
 * answers the two questions; IPv6 counts as disabled as this machine reports it
 * (/proc/sys/net/ipv6/conf/all/disable_ipv6) until a wizard asks to enable it.
 *
 * Usage: StarterStandIn <port> [wizard command ...]
 * With a command, it starts the wizard with "-windowsStarterPort <port>" added and ends with it.
 */
package stubs.starter;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StarterStandIn {

	private static final String PREFIX = "wjs-";

	public static void main(String[] args) throws Exception {
		DatagramSocket socket = new DatagramSocket(Integer.parseInt(args[0]), InetAddress.getByName("127.0.0.1"));
		System.out.println("starter: listening on 127.0.0.1:" + args[0]);
		if (args.length > 1) {
			List<String> command = new ArrayList<String>(Arrays.asList(args).subList(1, args.length));
			command.add("-windowsStarterPort");
			command.add(args[0]);
			final Process wizard = new ProcessBuilder(command).inheritIO().start();
			new Thread() {
				public void run() {
					try {
						int exitCode = wizard.waitFor();
						System.out.println("starter: wizard ended with exit code " + exitCode);
						System.exit(exitCode);
					} catch (InterruptedException e) {
						System.exit(1);
					}
				}
			}.start();
		}
		Path disableIpv6 = Path.of("/proc/sys/net/ipv6/conf/all/disable_ipv6");
		boolean ipv6Disabled = Files.exists(disableIpv6) && Files.readString(disableIpv6).trim().equals("1");
		byte[] buffer = new byte[1024];
		while (true) {
			DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
			socket.receive(packet);
			String message = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.US_ASCII);
			System.out.println("starter: got \"" + message + "\" from " + packet.getSocketAddress());
			String answer = null;
			if (message.equals(PREFIX + "IsIPv6Disabled?")) {
				answer = PREFIX + (ipv6Disabled ? "True" : "False");
			} else if (message.equals(PREFIX + "EnableIPV6")) {
				ipv6Disabled = false;
				answer = PREFIX + "Success";
			} else if (message.startsWith(PREFIX + "Version")) {
				System.out.println("starter: splash screen shows " + message.substring((PREFIX + "Version").length()));
			} else if (message.equals(PREFIX + "Started")) {
				System.out.println("starter: wizard is up, splash screen closed");
			}
			if (answer != null) {
				byte[] data = answer.getBytes(StandardCharsets.US_ASCII);
				socket.send(new DatagramPacket(data, data.length, packet.getSocketAddress()));
				System.out.println("starter: answered \"" + answer + "\"");
			}
		}
	}
}
