/*
 * Encodes text as UTF-8, deflates it with CompressUtils and writes it with a short length prefix,
 * the same layout StringReadCommand parses.
 */
package app.net2;

import app.util.CompressUtils;

import java.nio.charset.Charset;

/**
 * 写入命令
 */
public class StringWriteCommand extends OutboundCommand {

    public String text;

    public StringWriteCommand(String text) {
         this.text = text;
    }

    @Override
    public void encode() {
        byte[] bytes = text.getBytes(Charset.forName("UTF-8"));
        bytes = CompressUtils.deflate(bytes);
        writeBytesWithLength(bytes);
    }
}
