package com.tencent.imsdk.message;

/** Stand-in for the Tencent IM SDK's message element base (com.tencent.imsdk:imsdk-plus): the uuid type names. */
public class MessageBaseElement {
    public static final int UUID_TYPE_AUDIO = 3;
}
