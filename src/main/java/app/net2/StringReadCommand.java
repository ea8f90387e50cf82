/*
 * Parses one inbound body: it reads a length-prefixed byte array, inflates it with CompressUtils
 * and decodes it as UTF-8 into text, which ClientEventHandler forwards to the Handler.
 */
package app.net2;

import app.util.CompressUtils;

import io.netty.buffer.ByteBuf;

import java.nio.charset.Charset;

/**
 * 读命令
 */
public class StringReadCommand extends InboundCommand {

    public String text;

    public StringReadCommand(ByteBuf buffer) {
        super(buffer);
    }

    @Override
    public String getName() {
        return "BinaryReadCommand";
    }

    @Override
    public boolean isReadOnly() {
        return true;
    }

    @Override
    public StringReadCommand parse() {
        byte[] bytes = readByteArray();
        bytes = CompressUtils.inflate(bytes);
        text = new String(bytes,Charset.forName("UTF-8"));
        // Returns itself so the decoder can parse it and add it in one step.
        return this;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
