/*
 * Turns each incoming buffer into a parsed StringReadCommand, assuming the buffer holds exactly
 * one command body: a short length followed by that many compressed bytes.
 */
package app.net2;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageDecoder;

import java.util.List;

public class CommandDecoder extends MessageToMessageDecoder<ByteBuf> {

    @Override
    public void decode(ChannelHandlerContext ctx, ByteBuf msg, List<Object> out) throws Exception {
        try {
            StringReadCommand command = new StringReadCommand(msg).parse();
            out.add(command);
        } catch (Exception e) {
            String err = e.toString();
            String tip = "dd---------errorDesc--------" + err;
        }
    }
}
