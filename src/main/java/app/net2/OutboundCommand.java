/*
 * Base for commands sent to the server: the encoder sets the buffer, then encode writes fields
 * through these helpers in the order the receiver reads them.
 */
package app.net2;

import io.netty.buffer.ByteBuf;

import java.nio.charset.Charset;

/**
 * 写入命令
 */
public abstract class OutboundCommand {

    public ByteBuf buffer;

    public abstract void encode();

    public void writeBytesWithLength(byte[] bytes) {
        // An empty array writes nothing, not even a zero length. Otherwise the length goes out as
        // a short, followed by the bytes.
        if (bytes.length > 0) {
            buffer.writeShort(bytes.length);
            buffer.writeBytes(bytes);
        }
    }

    public void writeByte(byte b) {
        buffer.writeByte(b);
    }

    public void writeInt(int i) {
        buffer.writeInt(i);
    }

    public void writeLong(long l) {
        buffer.writeLong(l);
    }

    public void writeShort(short s) {
        buffer.writeShort(s);
    }

    public void writeString(String text) {
        writeBytesWithLength(text.getBytes(Charset.forName("UTF-8")));
    }

    public ByteBuf getBuffer() {
        return this.buffer;
    }

    public void setBuffer(ByteBuf buffer) {
        this.buffer = buffer;
    }
}
