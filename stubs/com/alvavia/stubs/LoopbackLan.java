package com.alvavia.stubs;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.DatagramSocketImpl;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketOptions;
import java.nio.channels.DatagramChannel;

/**
 * Stands in for the phone's LAN segment, for the UDP sockets the app opens (the discovery beacon):
 * once installed, a socket bound to any address is bound to 127.0.0.1 instead, so what it sends
 * stays on this machine. Linux sends a limited broadcast (255.255.255.255) from a loopback source
 * out of the loopback interface, where listeners on this machine receive it.
 */
public class LoopbackLan extends DatagramSocketImpl {
    static boolean installed;

    /** Makes every UDP socket opened from now on in this JVM one of this LAN's. */
    public static synchronized void install() throws IOException {
        if (!installed) {
            DatagramSocket.setDatagramSocketImplFactory(LoopbackLan::new);
            installed = true;
        }
    }

    DatagramSocket socket;

    @Override
    protected void create() throws SocketException {
        try {
            socket = DatagramChannel.open().socket();
        } catch (IOException e) {
            throw new SocketException(e.toString());
        }
    }

    @Override
    protected void bind(int port, InetAddress address) throws SocketException {
        socket.bind(new InetSocketAddress(address.isAnyLocalAddress() ? InetAddress.getLoopbackAddress() : address, port));
        localPort = socket.getLocalPort();
    }

    @Override
    protected void send(DatagramPacket packet) throws IOException {
        socket.send(packet);
    }

    @Override
    protected void receive(DatagramPacket packet) throws IOException {
        socket.receive(packet);
    }

    static SocketException notHere(String what) {
        return new SocketException(what + ": not on this LAN");
    }

    // Peeking and multicast: the app's sockets use neither.
    @Override protected int peek(InetAddress address) throws IOException { throw notHere("peek"); }
    @Override protected int peekData(DatagramPacket packet) throws IOException { throw notHere("peek"); }
    /**
     * The JDK's own UDP sockets support these multicast calls; here each one throws.
     */
    @Override protected void setTTL(byte ttl) throws IOException { throw notHere("multicast"); }
    @Override protected byte getTTL() throws IOException { throw notHere("multicast"); }
    @Override protected void setTimeToLive(int ttl) throws IOException { throw notHere("multicast"); }
    @Override protected int getTimeToLive() throws IOException { throw notHere("multicast"); }
    @Override protected void join(InetAddress group) throws IOException { throw notHere("multicast"); }
    @Override protected void leave(InetAddress group) throws IOException { throw notHere("multicast"); }
    @Override protected void joinGroup(SocketAddress group, NetworkInterface nif) throws IOException { throw notHere("multicast"); }
    @Override protected void leaveGroup(SocketAddress group, NetworkInterface nif) throws IOException { throw notHere("multicast"); }

    @Override
    protected void close() {
        socket.close();
    }

    @Override
    public void setOption(int option, Object value) throws SocketException {
        if (option == SocketOptions.SO_TIMEOUT) {
            socket.setSoTimeout((Integer) value);
        } else if (option == SocketOptions.SO_BROADCAST) {
            socket.setBroadcast((Boolean) value);
        } else if (option == SocketOptions.SO_REUSEADDR) {
            socket.setReuseAddress((Boolean) value);
        } else {
            // Options other than these three throw here, while the JDK's own UDP sockets also take
            // others, such as SO_SNDBUF, SO_RCVBUF and IP_TOS.
            throw notHere("option " + option);
        }
    }

    @Override
    public Object getOption(int option) throws SocketException {
        if (option == SocketOptions.SO_TIMEOUT) {
            return socket.getSoTimeout();
        } else if (option == SocketOptions.SO_BROADCAST) {
            return socket.getBroadcast();
        } else if (option == SocketOptions.SO_REUSEADDR) {
            return socket.getReuseAddress();
        } else if (option == SocketOptions.SO_BINDADDR) {
            return socket.getLocalAddress();
        }
        throw notHere("option " + option);
    }
}
