package com.alvavia.stubs;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the controller's discovery listener: takes the phones' beacons on UDP port 10001
 * (version 2, type 11) and answers each with a beacon response (version 2, type 0x0A), keeping the
 * beacons it took. It answers only beacons from this machine; use it with LoopbackLan, so the
 * broadcast stays on this machine.
 */
public class BeaconListenerStandIn implements AutoCloseable {
    public final List<byte[]> beacons = new CopyOnWriteArrayList<>();
    final DatagramChannel channel;
    final Thread thread;

    public BeaconListenerStandIn() throws IOException {
        channel = DatagramChannel.open().bind(new InetSocketAddress(10001));
        thread = new Thread(this::serve, "beacon-listener");
        thread.start();
    }

    void serve() {
        ByteBuffer in = ByteBuffer.allocate(2048);
        try {
            while (true) {
                in.clear();
                SocketAddress phone = channel.receive(in);
                byte[] beacon = new byte[in.position()];
                in.flip();
                in.get(beacon);
                if (((InetSocketAddress) phone).getAddress().isLoopbackAddress() && beacon.length >= 4 && beacon[0] == 2 && beacon[1] == 11) {
                    beacons.add(beacon);
                    channel.send(ByteBuffer.wrap(new byte[] {2, 0x0A}), phone);
                }
            }
        } catch (IOException closed) {
            // closed
        }
    }

    @Override
    public void close() throws IOException {
        channel.close();
    }
}
