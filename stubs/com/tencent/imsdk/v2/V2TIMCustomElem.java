package com.tencent.imsdk.v2;

import java.nio.charset.StandardCharsets;

/** Stand-in for the Tencent IM SDK V2 (com.tencent.imsdk:imsdk-plus), not served here: see V2TIMManager. */
public class V2TIMCustomElem extends V2TIMElem {
    private byte[] data;
    /**
     * Unlike the SDK's class, which has setters for these too, description and extension here are
     * fixed when the message is made.
     */
    private final String description;
    private final byte[] extension;

    public V2TIMCustomElem() {
        this(null, null, null);
    }

    V2TIMCustomElem(byte[] data, String description, byte[] extension) {
        this.data = data;
        this.description = description;
        this.extension = extension;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public String getDescription() {
        return description;
    }

    public byte[] getExtension() {
        return extension;
    }

    @Override
    public String toString() {
        return "V2TIMCustomElem{data=" + (data == null ? null : new String(data, StandardCharsets.UTF_8))
                + ", description=" + description + "}";
    }
}
