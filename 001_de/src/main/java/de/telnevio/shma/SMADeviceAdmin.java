package de.telnevio.shma;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Random;
import java.util.Vector;

/** Administration of SMA Speedwire devices.
 * 
 */
public class SMADeviceAdmin {
	private static final int Tag_None = 0xffffffff;
	private static final int Tag_GetChallenge = 0x10;
	private static final int Tag_Login = 0x20;
	private static final int Tag_GetIPCfg = 0x30;
	private static final int Tag_SetIPCfg = 0x40;
	private static final int Tag_GetState = 0x50;
	private static final int Tag_GetLogfile = 0x60;
	private static final int Tag_Action = 0x70;
	
	private static final int Tag_Challenge = 0xe0;
	private static final int Tag_Address = 0xf0;
	private static final int Tag_IPv4Address = 0x100;
	private static final int Tag_Netmask = 0x110;
	private static final int Tag_Gateway = 0x120;
	private static final int Tag_DNSServer = 0x130;
	private static final int Tag_DHCPServer = 0x140;
	private static final int Tag_DHCPMode = 0x150;
	private static final int Tag_IPv6Address = 0x160;
	private static final int Tag_Proxy = 0x170;
	private static final int Tag_ProxyUser = 0x180;
	private static final int Tag_ProxyPwd = 0x190;

	private static final int Tag_HMVersion = 0x400;
	private static final int Tag_BTVersion = 0x410;
	private static final int Tag_MRFVersion = 0x420;
	private static final int Tag_PortalState = 0x430;
	private static final int Tag_PortalOK = 0x440;
	private static final int Tag_PortalOKRel = 0x441;
	private static final int Tag_PortalTry = 0x450;
	private static final int Tag_PortalTryRel = 0x451;
	private static final int Tag_BTState = 0x460;
	private static final int Tag_RSSI = 0x470;
	private static final int Tag_ConnectNode = 0x480;
	private static final int Tag_DeviceList = 0x490;
	private static final int Tag_NetID = 0x4a0;
	private static final int Tag_HWVersion = 0x4b0;
	private static final int Tag_BTMACAddress = 0x4c0;
	
	private static final int Tag_Logfile = 0x800;
	
	private static final int GTag_Protokoll = 1;
	private static final int GTag_Protokoll_ID = 0x6067;
	private static final int GTag_End = 0;
	
	/* Multicast socket configuration */
	private static final String[] SendAddr = {"ff02::03", "239.0.255.255", "239.170.0.1" };
	private static final String[] ListenAddr = {  null  , "239.0.255.253", "239.170.0.2" };
	private static final int[] Port = {        80       ,  9522          ,  8080         };
	
	/* private data */
	private int NumSockets;
	private DatagramSocket[] sock;               // UDP sockets
	private InetAddress[] sockAddress;           // destination address for socket
	private int[] sockPort;                      // destination port for socket
	private IOException[] sockException;         // socket exception
	private String[] sockInterface;              // used interface for socket
	private int ResponseTimeout = 1500;          // response timeout for commands
	private int DiscoverTimeout = 1000;          // response timeout for device discovery
	private int GetLogfileTimeout = 60000;       // response timeout for getLogfile()
	private int SetNetworkCfgTimeout = 5000;     // response timeout for setNetworkConfig()
	
	private long SerialNo;                       // local ser.no.
	private int TargetSocketNo;                  // target data for current device 
	private long TargetSerialNo; 
	private int TargetSusyID; 
	private int TransmissionID;
	private boolean trace = true;                // enable trace
	private PrintStream traceOut;                // trace to this stream
	
	/* other constants */
	private static final int SusyID = 0xbd;      // local SusyID
	private static final byte[] SMAHeader = new byte[] { 'S', 'M', 'A', 0, 0, 4,  2, -96, 0,0,0,1 };  
	
	/******************************************************************************/
	
	/** Creates a new instance of SMADeviceAdmin using an autoassigned serial no. */
	public SMADeviceAdmin() {
		this(0, false);
	}
	
	/** Creates a new instance of SMADeviceAdmin.
	 * @param serial This is the local serial number. If it equals 0 it is autoassigned.
	 * @param trace Enables tracing if true. */
	protected SMADeviceAdmin(int serial, boolean trace) {
		Random rnd = new Random();
		Vector<NetworkInterface> itab = new Vector<NetworkInterface>();
		this.trace = trace;
		
		Enumeration<NetworkInterface> interfaces = null;
		try {
			interfaces = NetworkInterface.getNetworkInterfaces();
		} catch (SocketException ex) {
			if (trace) System.out.println(ex);
		}
		if (interfaces != null)
			while (interfaces.hasMoreElements()) {
				NetworkInterface inf = interfaces.nextElement();
				boolean isLoopbackAddress = false;
				if (inf.getInetAddresses().hasMoreElements()) { 
					isLoopbackAddress = inf.getInetAddresses().nextElement().isLoopbackAddress();
				}
				try {
					if (!isLoopbackAddress && !inf.isPointToPoint() && inf.isUp() && inf.supportsMulticast()) {
						itab.add(inf);
					}
				} catch (SocketException ex) {
					if (trace) System.out.println(ex);
				}
			}
		if (trace) {
			for (int i=0; i<itab.size(); i++) {
				System.out.println("found interface "+itab.get(i).getDisplayName());
			}
		}
		if (itab.size() == 0) itab.add(null);	
		
		NumSockets = 0;
		sock = new DatagramSocket[itab.size() * SendAddr.length];
		sockException = new IOException[sock.length];
		sockInterface = new String[sock.length];
		sockAddress = new InetAddress[sock.length];
		sockPort = new int[sock.length];
		for (int i=0; i<SendAddr.length; i++) {
			for (int  j=0; j<itab.size(); j++) {
				NetworkInterface intf = itab.get(j);
				MulticastSocket msock = null;
				try {
					if (ListenAddr[i] != null) {
						msock = new MulticastSocket(Port[i]);
						msock.joinGroup(new InetSocketAddress(InetAddress.getByName(ListenAddr[i]), 0), intf);
					} else {
						msock = new MulticastSocket();
					}
					msock.setSoTimeout(1000);
					if (intf != null) {
						msock.setNetworkInterface(intf);
						sockInterface[NumSockets] = intf.getName();
					}
					sock[NumSockets] = msock;
					sockAddress[NumSockets] = InetAddress.getByName(SendAddr[i]);
					sockPort[NumSockets] = Port[i];
				} catch (IOException ex) {
					sockException[NumSockets] = ex;
					if (msock != null) msock.close();
					sock[NumSockets] = null;
					if (trace) System.out.println(ex);
				}
				NumSockets++;
			}
		}
		TargetSocketNo = -1;
		if (serial == 0)
			SerialNo = 3 + rnd.nextInt((1<<31)-16);   // fixme: check for collisions
		else 
			SerialNo = serial;
		TransmissionID = rnd.nextInt(Integer.MAX_VALUE);
		traceOut = System.out;
	}

	/* setters and getters */
	/** Set the socket timeout for inquiry commands.
	 * @param timeout Maximum waiting time in milliseconds. */
	public void setResponseTimeout(int timeout) {
		ResponseTimeout = timeout;
	}
	/** Set the socket timeout for discoverDevice().
	 * @param timeout Maximum waiting time in milliseconds. */
	public void setDiscoverTimeout(int timeout) {
		DiscoverTimeout = timeout;
	}
	/** Set timeout for logfile retrieve commands.
	 * @param timeout Maximum waiting time in milliseconds. */
	public void setGetLogfileTimeout(int timeout) {
		GetLogfileTimeout = timeout;
	}
	/** Set timeout for the setNetworkConfig command.
	 * @param timeout Maximum waiting time in milliseconds. */
	public void setNetworkCfgTimeout(int timeout) {
		SetNetworkCfgTimeout = timeout;
	}
	/** Enable or disable tracing.
	 * @param flag Tracing enabled iff true. */
	public void setTrace(boolean flag) {
		trace = flag;
	}
	/** Set the output stream for trace outputs.
	 * @param out Output stream used for tracing. */
	public void setTrace(PrintStream out) {
		traceOut = out;
		trace = true;
	}
	
	@Override
	protected void finalize() {
		try {
			for (int i=0; i<NumSockets; i++) {
				if (sock[i] != null) sock[i].close();
			}
		} catch (Exception ignore) {
		}
	}
	
	/******************************************************************************/
	
	/** An instance of Device represents a discovered SMA device. */
	public class Device {
		protected int SocketNo;      // internal data
		public int SusyID;           // Device's SusyID
		long SerialNo;               // Device's SerialNo
		public String DevInterface;  // Interface that discovered the device
		public InetAddress DevAddress;  // InetAddress from received UDP datagram
	
		private Device() { }

		/** Creates a new Device instance.
		 * @param socket Index of the socket the device is reachable on.
		 * @param susy Susy-ID of the device.
		 * @param serno Serial number of the device. */
		public Device(int socket,int susy, long serno) {
			this(socket, susy, serno, null, null);
		}
		
		private Device(int socket, int susy, long serno, String intf, InetAddress addr) {
			SocketNo = socket;
			SusyID = susy;
			SerialNo = serno;
			if (intf != null) DevInterface = intf; else DevInterface = "";
			DevAddress = addr;
		}

		@Override
        public boolean equals(Object obj) {
			if (obj == this) return true;
			if (!(obj instanceof Device)) return false;
			Device dev = (Device) obj;
			return dev != null && dev.SusyID == SusyID && dev.SerialNo == SerialNo;
		}

		@Override
        public String toString() {
			return "Device["+Integer.toHexString(SusyID)+":"+Long.toString(SerialNo)+"]";
		}
		
		/** Gets the device's serial number.
		 * @return Device's serial number as a long. */
		public long getSerialNumber() {
			return SerialNo & 0xffffffffl;
		}
	}
		
	/** This class represents the network configuration of a device. */
	public class NetworkConfig {
		public InetAddress IPv4Address, IPv6Address;
		public InetAddress Netmask, Gateway;
		public InetAddress DNSServer, DHCPServer;
		public int DHCPMode;
        public String Proxy, ProxyUser, ProxyPwd;
		
		protected NetworkConfig(byte[] data) throws IOException {
			DHCPMode = -1;
			byte[] val;
			try {
				if ((val = getItem(Tag_IPv4Address, data)) != null)  // IP
					IPv4Address = InetAddress.getByAddress(val);
			} catch (UnknownHostException ignore) {}
			try {
				if ((val = getItem(Tag_IPv6Address, data)) != null)  // IP
					IPv6Address = InetAddress.getByAddress(val);
			} catch (UnknownHostException ignore) {}
			try {					
				if ((val = getItem(Tag_Netmask, data)) != null)      // Netmask
					Netmask = InetAddress.getByAddress(val);
			} catch (UnknownHostException ignore) {}
			try {
				if ((val = getItem(Tag_Gateway, data)) != null)      // Gateway
					Gateway = InetAddress.getByAddress(val);
			} catch (UnknownHostException ignore) {}
			try {
				if ((val = getItem(Tag_DNSServer, data)) != null)    // DNS
					DNSServer = InetAddress.getByAddress(val);
			} catch (UnknownHostException ignore) {}
			try {
				if ((val = getItem(Tag_DHCPServer, data)) != null)   // DHCP Server
					DHCPServer = InetAddress.getByAddress(val);
			} catch (UnknownHostException ignore) {}
			if ((val = getItem(Tag_DHCPMode, data)) != null && val.length == 2) 
				DHCPMode = load_int2(val,0);
			if ((val = getItem(Tag_Proxy, data)) != null)            // Proxy host or IP 
				Proxy = new String(val, "UTF-8");
			if ((val = getItem(Tag_ProxyUser, data)) != null)        // Proxy user name 
				ProxyUser = new String(val, "UTF-8");
			if ((val = getItem(Tag_ProxyPwd, data)) != null)         // Proxy password
				ProxyPwd = new String(val, "UTF-8");
		}
		
		protected NetworkConfig() {
		}
		
		protected byte[] getBytes() throws IOException {
			byte[] data = null;
			if (IPv4Address != null)
				data = mkItemList(Tag_None, data, Tag_IPv4Address, IPv4Address.getAddress());
			if (Netmask != null)
				data = mkItemList(Tag_None, data, Tag_Netmask, Netmask.getAddress());
			if (Gateway != null)
				data = mkItemList(Tag_None, data, Tag_Gateway, Gateway.getAddress());
			if (DNSServer != null)
				data = mkItemList(Tag_None, data, Tag_DNSServer, DNSServer.getAddress());
			if (DHCPMode >= 0) {
				byte[] val = new byte[2];
				store_int2(DHCPMode, val, 0);
				data = mkItemList(Tag_None, data, Tag_DHCPMode, val);
			}
			if (Proxy != null)
				data = mkItemList(Tag_None, data, Tag_Proxy, Proxy.getBytes("UTF-8"));
			if (ProxyUser != null)
				data = mkItemList(Tag_None, data, Tag_ProxyUser, ProxyUser.getBytes("UTF-8"));
			if (ProxyPwd != null)
				data = mkItemList(Tag_None, data, Tag_ProxyPwd, ProxyPwd.getBytes("UTF-8"));
			return data;
		}		
	}

	/** This class represents the device state. */
	public class DeviceState {
		public String HomeManagerVersion, HWVersion, BluetoothVersion, MRFVersion;
		public int PortalState = -1;
		public Date LastPortalTransfer;
		public Date LastPortalTry;
		public int BTState = -1;
		public int NetID = -1;
		public Device ConnectNode;
		public int StrengthIndicatorPercent = -1;
		public byte[] BTMACAddress;
		public Vector<Device> VisibleDevices;
		
		protected DeviceState(byte[] data) throws IOException {
			LastPortalTransfer = LastPortalTry = new Date(0);
			byte[] val;
			int sec;
			if ((val = getItem(Tag_HMVersion, data)) != null) 
				HomeManagerVersion = new String(val,"UTF-8");
			if ((val = getItem(Tag_BTVersion, data)) != null) 
				BluetoothVersion = new String(val,"UTF-8");
			if ((val = getItem(Tag_MRFVersion, data)) != null) 
				MRFVersion = new String(val,"UTF-8");
			if ((val = getItem(Tag_HWVersion, data)) != null) 
				HWVersion = new String(val,"UTF-8");
			if ((val = getItem(Tag_PortalState, data)) != null && val.length == 4) 
				PortalState = load_int4(val,0);
			if ((val = getItem(Tag_BTState, data)) != null && val.length == 4) 
				BTState = load_int4(val,0);
			if ((val = getItem(Tag_NetID, data)) != null && val.length == 2) 
				NetID = load_int2(val,0);
			if ((val = getItem(Tag_PortalTryRel, data)) != null && val.length == 4) {
				sec = load_int4(val,0);
				if (sec >= 0) {
					Date now = new Date();
					LastPortalTry = new Date(now.getTime() - sec * 1000l);
				}
			} else if ((val = getItem(Tag_PortalTry, data)) != null && val.length == 4) 
				LastPortalTry = new Date(load_int4(val,0) * 1000l);
			if ((val = getItem(Tag_PortalOKRel, data)) != null && val.length == 4) {
				sec = load_int4(val,0);
				if (sec >= 0) {
					Date now = new Date();
					LastPortalTransfer = new Date(now.getTime() - sec * 1000l);
				}
			} else if ((val = getItem(Tag_PortalOK, data)) != null && val.length == 4) 
				LastPortalTransfer = new Date(load_int4(val,0) * 1000l);
			if ((val = getItem(Tag_RSSI, data)) != null && val.length == 2) 
				StrengthIndicatorPercent = load_int2(val,0);
			if ((val = getItem(Tag_ConnectNode, data)) != null && val.length == 6) 
				ConnectNode = new Device(-1, load_int2(val,0), load_int4(val,2));
			if ((val = getItem(Tag_BTMACAddress, data)) != null && val.length == 6) 
				BTMACAddress = val;
			if ((val = getItem(Tag_DeviceList, data)) != null) {
				VisibleDevices = new Vector<Device>();
				for (int idx=0; idx+6<=val.length; idx+=6)
					VisibleDevices.add(new Device(-1, load_int2(val,idx), load_int4(val,idx+2)));
			}
		}
	}
	
	/******************************************************************************/
	
	/** The discover thread send a discover request to the connected network and reads 
	 * and processes the responses. */
	public class DiscoverThread extends Thread {
		private int idx;
		private int transmissionID;
		protected Vector<Device> deviceList;
		
		protected DiscoverThread(int idx, int transmissionID) {
			this.idx = idx;
			this.transmissionID = transmissionID;
			deviceList = new Vector<Device>();
		}
		
		@Override
		public void run() {		
			byte[] request;
			byte[] address = new byte[16];
			Arrays.fill(address, (byte)-1);
			store_int2(SusyID, address, 0);
			store_int4(SerialNo, address, 2);
			store_int4(transmissionID, address, 12);
			request = mkPacket(SMAHeader, mkItemList(Tag_Address, address, Tag_GetChallenge, (byte[]) null));
			DatagramPacket packet;
			packet = new DatagramPacket(request, request.length, 
					sockAddress[idx], sockPort[idx]); 
			if (trace) synchronized(traceOut) { xtrace("send to", sockInterface[idx], packet); }
			byte[] buff = new byte[1600];  // max packet size
			for (int j=0; j<3; j++) {  // retry up to 3 times 
				try {
					sock[idx].setSoTimeout(DiscoverTimeout);
					sock[idx].send(packet); 
					// receive and process repsonses
					for (int ct=0; ct<1000; ct++) { // max 1000 iterations
						byte[] response; 
						boolean found = false;
						DatagramPacket pkt = new DatagramPacket(buff, buff.length);
						sock[idx].receive(pkt);
						if ((response = getCheckResponse(pkt, false, transmissionID)) != null) {
							address = getItem(Tag_Address, response);
							int susy = load_int2(address, 0);
							long serno = load_uint4(address, 2);
							if (susy != -1 && serno != -1l) {
								Device dev = new Device(idx,susy,serno,sockInterface[idx],pkt.getAddress());
								found = true;
								if (!deviceList.contains(dev))
									deviceList.add(dev);  // add to deviceList
							}
						}
					
						// trace received packet
						if (trace) synchronized(traceOut) { 
							xtrace("recv from", sockInterface[idx], pkt); 
							traceOut.println(found ? "accept" : "reject"); 
						}
					}			
				} catch (java.net.SocketTimeoutException ignore) { 
				} catch (IOException ex) {
					// ignore exception if this socket not initialized properly
					if (trace) synchronized(traceOut) {
						traceOut.printf("warning: SocketException on slot %d\n", idx);
						traceOut.println(ex);
					}
				}
			}
		}
	}
	
	/** Request a device list from the connected network. This command creates one 
	 * discover thread for each connected subnet. The threads work in parallel and
	 * terminate after timeout.
     * @return Vector of discovered devices.
	 * @throws java.io.IOException on socket errors */
	public Vector<Device> discoverDevices() throws IOException {
		DiscoverThread[] th = new DiscoverThread[NumSockets];
		int i;
		for (i=0; i<NumSockets; i++) {
			if (sock[i] == null) {
				if (trace) traceOut.printf("warning: Socket not initialized on slot %d\n", i);
			} else {
				th[i] = new DiscoverThread(i, ++TransmissionID);
				th[i].start();
			}
		}
		
		// collect results of all discover threads
		Vector<Device> deviceList = new Vector<Device>();
		for (i=0; i<NumSockets; i++) {
			if (th[i] != null) {
				try { th[i].join(); } catch (InterruptedException ex) { Thread.currentThread().interrupt(); throw new InterruptedIOException(); }
				for (int j=0; j<th[i].deviceList.size(); j++) {
					Device dev = th[i].deviceList.get(j);
					if (!deviceList.contains(dev))
						deviceList.add(dev);
				}
			}
		}
		
		// debug output
		System.err.println("Devices:");
		for (Device thisDev : deviceList) {
			System.out.println(thisDev);
		}

		return deviceList;
	}
	
	/** Selects a device as target of all following administrative commands.   
	 * @param dev Device to be selected. */
	public void select(Device dev) {
		TargetSocketNo = dev.SocketNo;
		TargetSusyID = dev.SusyID;
		TargetSerialNo = dev.SerialNo;
	}
	
	/** Performs a login for the selected device.
	 * @param pwd Password for login.
	 * @throws java.io.IOException on socket errors
	 * @throws java.security.GeneralSecurityException if the digest algorithm is unavailable
	 * @return True iff successful. */
	public boolean login(String pwd) throws IOException, GeneralSecurityException {
		byte[] response;
		if ((response = execCmd(mkItemList(Tag_GetChallenge, (byte[]) null))) == null) {
			return false;
		}
		byte[] challenge;
		if ((challenge = getItem(Tag_Challenge, response)) != null && challenge.length >= 8) {
			MessageDigest md;
			switch (challenge[0]) {
            case 1:
                md = MessageDigest.getInstance("MD5");
                break;
            case 2:
                md = MessageDigest.getInstance("SHA-1");
                break;
            default:
                return false;
			}
			md.update(pwd.getBytes("UTF-8"));
			md.update(challenge);
			return execCmd(mkItemList(Tag_Login, md.digest(), Tag_None, (byte[]) null)) != null;
		}
		return false;
	}
	
	/** Gets the current network configuration of the selected device.
	 * @throws java.io.IOException on socket errors
	 * @return Network configuration as NetworkConfig instance. */
	public NetworkConfig getNetworkConfig() throws IOException {
		byte[] response;
		if ((response = execCmd(mkItemList(Tag_GetIPCfg, (byte[]) null))) == null) 
			return null;
		return new NetworkConfig(response);
	}
	
	/** Writes a new network configuration to selected device.
	 * @param cfg Network configuration to be written to device.
	 * @throws java.io.IOException on socket errors
	 * @return NetworkConfig parsed from response or null if command fails. */
	public NetworkConfig setNetworkConfig(NetworkConfig cfg) throws IOException {
		byte[] response;
		if ((response = execCmd(mkItemList(Tag_SetIPCfg, 
                (byte[]) null, Tag_None, cfg.getBytes()), 3, SetNetworkCfgTimeout)) == null)
			return null;
		return new NetworkConfig(response);
	}
	
	/** Gets the current state of the selected device.
	 * @throws java.io.IOException on socket errors
	 * @return Device state as DeviceState instance. */
	public DeviceState getDeviceState() throws IOException {
		byte[] response;
		if ((response = execCmd(mkItemList(Tag_GetState, (byte[]) null))) == null)
			return null;
		return new DeviceState(response);
	}
	
	/** Reads a logfile from the selected device.
	 * @param type Type of logfile.
	 * @param out This stream is used to write the file.
	 * @throws java.io.IOException on socket or write errors
	 * @return True iff sucessful. */
	public boolean getLogfile(int type, OutputStream out) throws IOException {
		int partNo = 0;
		byte[] response = null;
		byte[] data;
		byte[] bArg = new byte[4];
		bArg[0] = 0;
		bArg[1] = (byte) (type+1);
        int timeout = GetLogfileTimeout;
		while (true) {
			store_int2(partNo++,bArg,2);
			if ((response = execCmd(mkItemList(Tag_GetLogfile, bArg, Tag_None, (byte[])null), 3, timeout)) == null)
				return false;
            timeout = ResponseTimeout;
			if ((data = getItem(Tag_Logfile, response)) == null)
				return false;
			if (data.length == 0) 
				return true;
			out.write(data);
		}
	}
	

	/** Perform network test on the selected device.
	 * @throws java.io.IOException on socket errors
	 * @return True iff successful. */
	public boolean testNetwork() throws IOException {
		byte[] bArg = new byte[2];
		bArg[0] = 0;
		bArg[1] = 0;
		return execCmd(mkItemList(Tag_Action, bArg, Tag_None, (byte[])null)) != null;
	}

	/******************************************************************************/
	
	private byte[] execCmd(byte[] cmd, int retries, int Timeout) throws IOException {
		//	Prepare header
		if (TargetSocketNo < 0 || TargetSocketNo >= NumSockets) 
			return null;
		if (sock[TargetSocketNo] == null)
			throw sockException[TargetSocketNo];
		byte[] address = new byte[16];  // second and third row of SMA packet header
		store_int2(SusyID, address, 0);
		store_int4(SerialNo, address, 2);
		store_int2(TargetSusyID, address, 6);
		store_int4(TargetSerialNo, address, 8);
		store_int4(++TransmissionID, address, 12);
		byte[] request = mkItemList(Tag_Address, address, Tag_None, cmd);			
		byte[] packet = mkPacket(SMAHeader, request);
		if (trace) xtrace("send", packet); 
		
		// Send packet
		byte[] buff = new byte[1600];  // max packet size
		DatagramPacket pkt;
		
		sock[TargetSocketNo].setSoTimeout(Timeout);
		while (retries > 0) { 
			retries--;
			sock[TargetSocketNo].send(new DatagramPacket(packet, packet.length, 
					sockAddress[TargetSocketNo], sockPort[TargetSocketNo])); 
			
			// receive and process repsonses
			try {
				while (true) {
					byte[] response;
					pkt = new DatagramPacket(buff, buff.length);
					sock[TargetSocketNo].receive(pkt);
					if (trace) xtrace("recv from", sockInterface[TargetSocketNo], pkt); 
					if ((response = getCheckResponse(pkt, true, TransmissionID)) != null) {
						if (trace) traceOut.println("accept");
						return response;
					}
					if (trace) traceOut.println("reject"); 
				}
			} catch (SocketTimeoutException ignore) {
			}
		}
		return null;
	}


	
	private byte[] execCmd(byte[] cmd) throws IOException {
		return execCmd(cmd, 3, ResponseTimeout);
	}
	
	private byte[] getCheckResponse(DatagramPacket pkt, boolean checkAddress, int transmissionID) {
		byte[] data = pkt.getData();
		int off = pkt.getOffset();
		if (pkt.getLength() <= 4 || data[off] != SMAHeader[0] || data[off+1] != SMAHeader[1] 
				|| data[off+2] != SMAHeader[2] || data[off+3] != SMAHeader[3]) return null;
		// strip off SMA Header
		if ((data = getProtokolItem(data, off+4, off+pkt.getLength())) == null) return null;  
		// check second and third row of SMA Header
		byte[] address;
		if ((address = getItem(Tag_Address, data)) == null) return null;
        if (address.length != 16 || load_int2(address, 6) != SusyID || load_uint4(address, 8) != SerialNo || load_int4(address, 12) != transmissionID)
            return null;
		if (checkAddress && (load_int2(address,0) != TargetSusyID || load_uint4(address,2) != TargetSerialNo)) return null;
		return data;
	}  
	
    static byte[] subArray(byte[] data, int off, int len) {
        byte[] ret = new byte[len];
        System.arraycopy(data, off, ret, 0, len);
        return ret;
    }

	private static byte[] mkItemList(int tag1, byte[] value1, int tag2, byte[] value2) {
		int len = 0;
		if (value1 != null) len += value1.length;
		if (tag1 != Tag_None) len += 4;
		if (value2 != null) len += value2.length;
		if (tag2 != Tag_None) len += 4;
		byte[] res = new byte[len];
		int idx = 0;
		if (tag1 != Tag_None) {
			store_int2(value1 != null ? value1.length : 0, res, idx);
			store_int2(tag1, res, idx+2);
			idx += 4;
		}
		if (value1 != null) {
			System.arraycopy(value1,0,res,idx,value1.length);
			idx += value1.length;
		}
		if (tag2 != Tag_None) {
			store_int2(value2 != null ? value2.length : 0, res, idx);
			store_int2(tag2, res, idx+2);
			idx += 4;
		}
		if (value2 != null) {
			System.arraycopy(value2,0,res,idx,value2.length);
			idx += value2.length;
		}
		return res;
	}
	
	private static byte[] mkItemList(int tag, byte[] value) {
		return mkItemList(tag, value, Tag_None, (byte[]) null);
	}
	
	private static byte[] mkItemList(int tag1, byte[] value1, int tag2, int value2) {
		byte[] buf = new byte[4];
		store_int4(value2, buf, 0);
		return mkItemList(tag1, value1, tag2, buf);
	}
	
	private static byte[] mkItemList(int tag1, byte[] value1, int tag2, short value2) {
		byte[] buf = new byte[2];
		store_int2(value2, buf, 0);
		return mkItemList(tag1, value1, tag2, buf);
	}

	private static byte[] mkPacket(byte[] header, byte[] request) {
		int len = header.length + request.length + 6 + 4;
		byte[] res = new byte[len];
		int idx = 0;
		System.arraycopy(header,0,res,idx,header.length);
		idx += header.length;
		store_int2(request.length+2, res, idx);
		store_int2(GTag_Protokoll, res, idx+2);
		store_int2(GTag_Protokoll_ID, res, idx+4);
		idx += 6;
		System.arraycopy(request,0,res,idx,request.length);
		idx += request.length;
		store_int2(GTag_End, res, idx);
		store_int2(GTag_End, res, idx+2);
		return res;
	}
	
	private static byte[] getItem(int tag, byte[] list, int idx, int size) {
		int len;
		for (;idx<size;idx+=len+4) {
			if (size - idx < 4) return null;
			len = load_int2(list,idx);
			if (size - idx < 4+len) return null;
			if (load_int2(list,idx+2) == tag) {
				byte[] ret = new byte[len];
				System.arraycopy(list, idx+4, ret, 0, len);
				return ret;
			}
		}
		return null;
	}
	
	private static byte[] getItem(int tag, byte[] list) {
		return getItem(tag,list,0,list.length);
	}

	private static byte[] getProtokolItem(byte[] list, int idx, int size) {
		int len;
		for (;idx<size;idx+=len+4) {
			if (size - idx < 4) return null;
			len = load_int2(list,idx);
			if (size - idx < 4+len) return null;
			if (load_int2(list,idx+2) == GTag_Protokoll) {
				if (len >= 2 && load_int2(list,idx+4) == GTag_Protokoll_ID) {
					byte[] ret = new byte[len-2];
					System.arraycopy(list, idx+6, ret, 0, len-2);
					return ret;
				}
			}
		}
		return null;
	}

	private static void store_int2(int val, byte[] buf, int pos) {
		buf[pos+1] = (byte) val;
		val >>>= 8;
		buf[pos]   = (byte) val;
	}

	private static void store_int4(long val, byte[] buf, int pos) {
		buf[pos+3] = (byte) val;
		val >>>= 8;
		buf[pos+2] = (byte) val;
		val >>>= 8;
		buf[pos+1] = (byte) val;
		val >>>= 8;
		buf[pos]   = (byte) val;
	}

	private static int load_int2(byte[] buf, int pos) {
		return ((buf[pos] & 255) << 8) | (buf[pos+1] & 255);
	}
	
	private static int load_int4(byte[] buf, int pos) {
		return ((buf[pos]   & 255) << 24)  | 
		       ((buf[pos+1] & 255) << 16) |
		       ((buf[pos+2] & 255) << 8)  | 
		        (buf[pos+3] & 255);
	}
	
	// computed as int and sign-extended, so 0xffffffff yields -1
	private static long load_uint4(byte[] buf, int pos) {
		return ((buf[pos]   & 255) << 24)  | 
		       ((buf[pos+1] & 255) << 16) |
		       ((buf[pos+2] & 255) << 8)  | 
		        (buf[pos+3] & 255);
	}
	
	private void xtrace(String str, byte[] data) {
		int off = 0;
		int a;
		
		if (str != null) traceOut.println(str+":");
		while (off < data.length) {
			traceOut.print(toHexString(off,6,' '));
			traceOut.print("  ");
			for (a=0; a<16; a++) {
				if ((a & 3) == 0) traceOut.print(' ');
				if ((a & 7) == 0) traceOut.print(' ');
				if (off+a < data.length) 
					traceOut.print(toHexString(data[off+a] & 0xff, 2, '0'));
				else 
					traceOut.print("  ");
			}
			traceOut.print("  |");
			for (a=0; a<16; a++) {
				if (off+a < data.length) {
					byte cc = data[off+a];
					if (cc > 32 && cc < 127) 
						traceOut.print((char)cc);
					else 
						traceOut.print(' ');
				}
				else
					traceOut.print(' ');
			}
			traceOut.println('|');
			off += 16;
		}
	}

    private void xtrace(String str, String intf, DatagramPacket pkt) {
        if (intf == null) intf = "";
        xtrace(str+" "+intf+" "+pkt.getAddress().toString()+" "+String.valueOf(pkt.getPort()), subArray(pkt.getData(),pkt.getOffset(),pkt.getLength()));
    }
	
	static String toHexString(int val, int len, char filler) {
		char[] tmp = new char[len];
		Arrays.fill(tmp,filler);
		for (int i=len-1; i>=0; i--) {
			tmp[i] = Character.forDigit(val & 0xf, 16);
			val >>>= 4;
			if (val == 0) break;
		}
		return new String(tmp);
	}
}
