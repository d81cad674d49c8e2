package de.telverel.sma.wwiz.util;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

/** 
 * this class experiences with ip addresses,  subnets and networks
 * 
 */
public class IpAddressTool {
    /**
     * checks if a address is in the network
     * 
     * @param address <code>InetAddress</code>
     * @param network <code>InetAddress</code>
     * @param networkPrefixLength <code>short</code>
     * @return boolean
     */
    public static boolean isAddressInNetwork(InetAddress address, InetAddress network, short networkPrefixLength) {
        byte[] bNetwork = network.getAddress();
        byte[] bAddress = address.getAddress();
        boolean ret = true;

        if (bNetwork.length != bAddress.length) {
            ret = false;
        }

        int i = 0;

        if (ret) {
            // bytewise compare
            for (i = 0; i < networkPrefixLength / 8 && ret && i < bNetwork.length; i++) {
                if (bNetwork[i] != bAddress[i]) {
                    ret = false;
                }
            }
        }

        // compare rest bits
        int rest = networkPrefixLength % 8;
        // With /32, i equals the length, so this and the host check are skipped and an exact match
        // gives true.
        if (ret && i < bNetwork.length) {
            // Keeps the top rest bits of the partial byte. With rest 0 the mask is 0 and this
            // comparison always passes.
            byte cmpMask = (byte) ((0xFF << (8 - rest)) & 0xFF);
            if ((bNetwork[i] & cmpMask) != (bAddress[i] & cmpMask)) {
                ret = false;
            }
        }

        // here we check if the host part is != 00000 and != 11111
        // we proof this by crossconnect all bits of the host part with &
        // and |
        if (ret && i < bNetwork.length) {
            byte ones = (byte) 0xFF;
            byte zeros = 0;
            // Selects the host bits of the partial byte. Network bits are forced to 1 for ones and
            // ignored for zeros, so they affect neither test.
            byte cmpMask = (byte) (0xFF >> rest);

            ones &= ((bAddress[i] & cmpMask) | ~cmpMask);
            zeros |= (bAddress[i] & cmpMask);
            // now compare all other bytes
            i++;
            for (; i < bAddress.length; i++) {
                ones &= bAddress[i];
                zeros |= bAddress[i];
            }

            if (ones == (byte) 0xFF || zeros == 0) {
                ret = false;
            }
        }
        return ret;
    }

    /**
     * checks both ip addresses are in the same network.
     * 
     * @param address1 <code>InetAddress</code>
     * @param address2 <code>InetAddress</code>
     * @param networkPrefixLength <code>short</code>
     * @return boolean
     */
    public static boolean isAddressInSameNetwork(InetAddress address1, InetAddress address2, short networkPrefixLength) {
    	// address2 is treated as the network, so the host-part check applies to address1 only.
    	return isAddressInNetwork(address1, address2, networkPrefixLength);
    }
    
    /** 
     * determine the subnetmask byNetworkPrefixLength 
     * @param networkPrefixLength <code>short</code>
     * @return <code>String</code> 
     */
    public static String getSubnetMaskByNetworkPrefixLength(short networkPrefixLength) {

        int mask = -1;
        if (networkPrefixLength > 0) {
            mask <<= (32 - networkPrefixLength);
        } else {
            mask = 0x0000;
        }
        byte[] b = toBytes((long) mask);

        return String.format("%d.%d.%d.%d", unsignedByte(b[0]), unsignedByte(b[1]), unsignedByte(b[2]), unsignedByte(b[3]));

    }

    /** 
     * determine prefixLength byNetworkMask 
     * @param anynetmask <code>String</code>
     * @return short 
     */
    public static short getNetworkPrefixLengthBySubnetMask(String anynetmask) {
        short result = 0;
        StringTokenizer st = new StringTokenizer(anynetmask, ".");
        if (st.countTokens() == 4) {
            while (st != null && st.hasMoreTokens()) {
                String s = st.nextToken();
                Integer iByte = (Integer.valueOf(s));
                for (int i = 0; i < 8; i++) {
                    if ((iByte.intValue() & 0x80) != 0) {
                        result += 1;
                        iByte = ((iByte.intValue() << 1) & 0xff);
                    } else {
                        st = null;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /** 
     * translates a byte into its unsigned value
     * 
     * @param aByte <code>byte</code>
     * @return short
     */
    private static short unsignedByte(byte aByte) {
        return (aByte < 0 ? (short) ((short) aByte + 256) : (short) aByte);
    }

    /** 
     * calculates the network address, which is the lowest address of a subnet 
     * @param anyHostAddress <code>InetAddress</code>
     * @param networkPrefixLength <code>short</code>
     * @return InetAddress 
     * @throws UnknownHostException
     */
    public static InetAddress getNetwork(InetAddress anyHostAddress, short networkPrefixLength) throws UnknownHostException {
        byte[] bytes = anyHostAddress.getAddress();
        short netPrefix = networkPrefixLength;
        int i;
        for (i = 0; (i < bytes.length) && (netPrefix >= 8); i++) {
            netPrefix = (short) (netPrefix - 8);
        }
        if (i < bytes.length) {
            // When the prefix is a multiple of 8 the shift is by 8, and the whole byte is cleared.
            bytes[i] &= (0xFF << (8 - netPrefix));
            i++;
        }
        for (; i < bytes.length; i++) {
            bytes[i] = 0;
        }
        return InetAddress.getByAddress(bytes);
    }

    /** 
     * converts the first four bytes of an address into a number
     * 
     * @param b <code>byte</code>
     * @return long
     */
    private static long toLong(byte[] b) {
        // Reads only the first four bytes, so the array must hold at least four.
        long l = 0;
        l |= b[0] & 0xFF;
        l <<= 8;
        l |= b[1] & 0xFF;
        l <<= 8;
        l |= b[2] & 0xFF;
        l <<= 8;
        l |= b[3] & 0xFF;
        return l;
    }

    /** 
     * converts the lowest 32 bits of a number into four address bytes
     * 
     * @param i <code>long</code>
     * @return byte
     */
    private static byte[] toBytes(long i) {
        byte[] b = new byte[4];
        b[0] = (byte) ((i & 0xFF000000L) >>> 24);
        b[1] = (byte) ((i & 0x00FF0000) >>> 16);
        b[2] = (byte) ((i & 0x0000FF00) >>> 8);
        b[3] = (byte) (i & 0x000000FF);
        return b;
    }

    /** 
     * adds a number to an ip address 
     * @param address <code>InetAddress</code>
     * @param incrementFactor <code>long</code>
     * @return InetAddress 
     * @throws UnknownHostException
     */
    public static InetAddress add(InetAddress address, long incrementFactor) throws UnknownHostException {
        long iAddr = toLong(address.getAddress());
        return InetAddress.getByAddress(toBytes(iAddr + incrementFactor));
    }

    /** 
     * 1L not 1, so that the shift is done on a long
     * 
     * @param netowrkPrefixLength <code>short</code>
     * @return long
     */
    private static long networkSizeByPrefixLength(short netowrkPrefixLength) {
        // Meant for prefixes from 0 to 32; /24 gives 256.
        return (1L << (32 - netowrkPrefixLength));
    }

    /** 
     * use this method, for example if you want to know, which is your hightest Internet-Address in your local Network
     * 
     * @param anyHostAddressInThisSubnet <code>InetAddress</code>
     * @param networkPrefixLength <code>short</code>
     * @return InetAddress 
     * @throws UnknownHostException
     */
    public static InetAddress getHighestUnicastAddressInNetwork(InetAddress anyHostAddressInThisSubnet, short networkPrefixLength) throws UnknownHostException {
        // network size minus the broadcast address minus one
        long add = networkSizeByPrefixLength(networkPrefixLength) - 1L - 1L;
        // if this number is negative, it happens to be with /31 and /32 subnets, that we can just return 0 as add value
        if (add < 0) {
            add = 0L;
        }
        return add(getNetwork(anyHostAddressInThisSubnet, networkPrefixLength), add);
    }
    
    /**
     * Returns true if the parameter 'aString' looks like an IPv4 address,
     * otherwise false is returned. 
     *
     * @param aString <code>String</code>
     * @return looksLikeIpv4Address <code>boolean</code>
     */
    public static boolean looksLikeIpv4Address(String aString) {
        return aString.matches("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}");
    }

    /**
     * Removes leading '0's from an IPv4 address. null is returned
     * if the parameter 'aString' does not look like an IPv4 address.<br />
     * <br />
     * 05.115.202.100 will return 5.115.202.100
     * 121.005.020.112 will return 121.5.20.112
     *
     * @param aString <code>String</code>
     * @return removeLeadingZeros <code>String</code>
     */
    public static String removeLeadingZeros(String aString) {
        String result = null;
        if (IpAddressTool.looksLikeIpv4Address(aString)) {
            // Drops the zeros at the start of each octet but keeps its last digit, so "000"
            // becomes "0". Returns null for anything looksLikeIpv4Address rejects.
            result = aString.replaceAll("(\\A|(?<=\\.))0+(\\d+)", "$2");
        }
        return result;
    }
}
