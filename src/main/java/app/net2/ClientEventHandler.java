/*
 * Relays channel events to an Android Handler, so they arrive as messages on that Handler's thread
 * rather than on the Netty event loop. Connect, disconnect and error become the ChannelClient MSG_
 * codes with no payload, and each decoded StringReadCommand becomes MSG_READ carrying its text.
 * With no handler set, events are still passed down the pipeline but nothing is posted.
 */
package app.net2;

import android.os.Handler;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

public class ClientEventHandler extends ChannelInboundHandlerAdapter {

    public Handler handler;

    public ClientEventHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        super.channelActive(ctx);
        if(handler != null) {
            handler.sendMessage(handler.obtainMessage(ChannelClient.MSG_CONNECTED, null));
        }
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        super.channelInactive(ctx);
        if(handler != null) {
            handler.sendMessage(handler.obtainMessage(ChannelClient.MSG_DISCONNECTED, null));
        }
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        // The message goes on to the next handler first, and this handler reads its text
        // afterwards.
        super.channelRead(ctx, msg);
        if(msg == null) {
            return;
        }
        // Messages of any other type are not posted.
        if (msg instanceof StringReadCommand) {
            StringReadCommand cmd = (StringReadCommand) msg;
            String content = cmd.getText();
            if(handler != null) {
                handler.sendMessage(handler.obtainMessage(ChannelClient.MSG_READ, content));
            }
        }
    }

    @Override
    public void channelReadComplete(ChannelHandlerContext ctx) throws Exception {
        super.channelReadComplete(ctx);
        // Flushes any writes queued while this batch of reads was handled.
        ctx.flush();
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        // super forwards the exception to the next handler before MSG_ERROR is posted.
        super.exceptionCaught(ctx, cause);
        if(handler != null) {
            handler.sendMessage(handler.obtainMessage(ChannelClient.MSG_ERROR, null));
        }
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void channelRegistered(ChannelHandlerContext ctx) throws Exception {
        super.channelRegistered(ctx);
    }

    @Override
    public void channelUnregistered(ChannelHandlerContext ctx) throws Exception {
        super.channelUnregistered(ctx);
    }
}
