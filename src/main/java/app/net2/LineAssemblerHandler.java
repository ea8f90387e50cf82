/*
 * Joins String chunks from the pipeline into lines and posts each complete one to the Handler as
 * GameClient.MSG_READ; channel activation posts MSG_CONNECTED. pending is per-instance state, so
 * each channel needs its own instance, and the handler must not be null.
 */
package app.net2;

import android.os.Handler;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

public class LineAssemblerHandler extends ChannelInboundHandlerAdapter {

    public Handler handler;

    public String pending = "";

    public LineAssemblerHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        super.channelActive(ctx);
        handler.sendMessage(handler.obtainMessage(GameClient.MSG_CONNECTED, null));
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        super.channelInactive(ctx);
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        super.channelRead(ctx, msg);
        if(msg != null) {
            String chunk = (String)msg;
            // A chunk ending in CRLF completes the line: 'ab' then 'c' plus CRLF posts 'abc' plus
            // CRLF, with the CRLF included. A CRLF inside a chunk that does not end with one stays
            // pending.
            if(chunk.endsWith("\r\n")) {
                pending += chunk;
                handler.sendMessage(handler.obtainMessage(GameClient.MSG_READ,pending));
                pending = "";
            } else {
                pending += chunk;
            }
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        super.exceptionCaught(ctx, cause);
        if(ctx != null) {
            // Closes the channel on any error; pending text is not cleared.
            ctx.close();
        }
        cause.toString();
    }
}
