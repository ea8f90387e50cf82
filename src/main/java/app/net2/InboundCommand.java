/*
 * Base for decoded commands: subclasses implement parse using the read helpers. Those helpers
 * consume the buffer from its reader index, so fields must be read in the order they were written.
 */
package app.net2;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;

import java.nio.charset.Charset;

/**
 * 读命令
 */
public abstract class InboundCommand {

    public ChannelHandlerContext context;
    public ByteBuf buffer;

    public InboundCommand(ByteBuf buffer) {
        this.buffer = buffer;
    }

    public abstract String getName();

    public abstract boolean isReadOnly();

    public boolean isResponse() { return false;}

    public abstract InboundCommand parse();

    public byte readByte() { return buffer.readByte(); }

    /**
     * Reads a signed short length, then that many bytes, so 00 03 followed by three bytes yields a
     * 3-byte array. Lengths above 32767 read as negative, and the array allocation throws.
     */
    public byte[] readByteArray() {
        byte[] bytes = new byte[buffer.readShort()];
        buffer.readBytes(bytes);
        return bytes;

    }

    public int readInt() {
        return buffer.readInt();
    }

    public long readLong() {
        return buffer.readLong();
    }

    public short readShort() {
        return buffer.readShort();
    }

    /**
     * Reads the same layout as readByteArray and decodes the bytes as UTF-8.
     */
    public String readString() {
        byte[] bytes = new byte[readShort()];
        buffer.readBytes(bytes);

        String text = new String(bytes, Charset.forName("UTF-8"));
        return text;
    }

    public void setContext(ChannelHandlerContext context) {
        this.context = context;
    }

    public ChannelHandlerContext getContext() {
        return this.context;
    }
}
