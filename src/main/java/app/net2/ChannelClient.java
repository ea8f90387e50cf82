/*
 * Holds one Netty channel to a server. connect blocks until the connection attempt finishes, send
 * appends a CRLF and queues the text as a StringWriteCommand, and close tears the channel down.
 * The MSG_ codes are the Android Handler message types that ClientEventHandler posts for this
 * connection.
 */
package app.net2;

import app.connection.Connection;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;

/**
 * server链接
 */
public class ChannelClient implements Connection {

    public static final String NAME = "c";

    public static final int MSG_READ = 80000;

    public static final int MSG_CONNECTED = 80001;

    public static final int MSG_WRITTEN = 80002;

    public static final int MSG_DISCONNECTED = 80004;

    public static final int MSG_ERROR = 80008;


    public Channel channel;

    public static final int CODE_69 = 69;

    public static final int CODE_70 = 70;

    public static final int CODE_81 = 81;

    public static final int PORT_5001 = 5001;

    public static final int PORT_5002 = 5002;

    public static final int CODE_250 = 250;

    @Override
    public void connect(Bootstrap bootstrap, String host, int port) {
        // future.get() waits for the attempt and throws if it failed; the exception is caught and
        // printed, so channel keeps its earlier value.
        try {
            ChannelFuture future = bootstrap.connect(host, port);
            future.get();
            future.awaitUninterruptibly();
            channel = future.channel();
        } catch (Exception e) {
            e.toString();
            e.printStackTrace();
        }
    }

    public void close() {
        try {
            if (channel != null) {
                channel.disconnect();
                channel.close();
                // Clearing the field makes send and isConnected report false afterwards.
                channel = null;

            }
        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    public boolean send(String text) {
        if(channel == null) {
            return false;
        }
        text += "\r\n";
        // A true result only means the write was queued; writeAndFlush completes later on the
        // event loop.
        if(channel.isActive() && channel.isWritable()) {
            channel.writeAndFlush(new StringWriteCommand(text));
            return true;
        } else {
            if(channel.isActive()) {
                boolean writable = channel.isWritable();
            }
        }
        return false;
    }

    /**
     * 是否已经连接
     */
    public boolean isConnected() {
        if(channel == null) {
            return false;
        }
        return channel.isActive() ? true : false;
    }
}
