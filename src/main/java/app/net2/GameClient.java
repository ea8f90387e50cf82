/*
 * Keeps one Netty channel to a game server. connect blocks until the attempt completes, and send
 * passes the String itself into the pipeline, with no CRLF appended and no command wrapper, unlike
 * ChannelClient. Its MSG_ codes are the ones LineAssemblerHandler posts.
 */
package app.net2;

import app.connection.Connection;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;

/**
 * 游戏server
 */
public class GameClient implements Connection {

    public String name = "GameClient";

    public static final int MSG_READ = 90000;

    public static final int MSG_CONNECTED = 90001;

    public Channel channel;

    public ChannelFuture future;

    @Override
    public void connect(Bootstrap bootstrap, String host, int port) {
        try {
            future = bootstrap.connect(host, port);
            if(future != null) {
                // get() throws if the connection failed; the catch prints the error and channel
                // keeps its earlier value, while future holds the failed attempt.
                future.get();
                future.awaitUninterruptibly();
                channel = future.channel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void close() {
        try {
            if (channel != null) {
                channel.disconnect();
                channel.close();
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
        // Returns true once the write is queued, not once it is confirmed as sent.
        if(channel.isActive() && channel.isWritable()) {
            channel.writeAndFlush(text);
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
