/*
 * Writes an OutboundCommand as two buffers: a 2-byte length header, then the body that the command
 * encoded into a pooled direct buffer.
 */
package app.net2;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.PooledByteBufAllocator;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageEncoder;

import java.util.List;

/**
 * Can be shared across pipelines because encode keeps no per-channel state.
 */
@ChannelHandler.Sharable
public class CommandEncoder extends MessageToMessageEncoder<OutboundCommand> {
    @Override
    public void encode(ChannelHandlerContext ctx, OutboundCommand msg, List<Object> out) throws Exception {
        ByteBuf buffer = PooledByteBufAllocator.DEFAULT.directBuffer();
        msg.setBuffer(buffer);
        msg.encode();
        // The header holds the body's byte count as a short, so a 22-byte body gets header 22.
        out.add(ctx.alloc().buffer(2).writeShort(buffer.readableBytes()));
        out.add(buffer);
    }

}
