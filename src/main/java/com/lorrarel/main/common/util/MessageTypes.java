/*
 * Holds integer message-type codes as public static final constants, each named after its own
 * value. Being compile-time constants, they are inlined into code that reads them, so changing a
 * value means recompiling that code too.
 */
package com.lorrarel.main.common.util;

public class MessageTypes {

    public static final int TYPE_1001 = 1001;
    public static final int TYPE_1008 = 1008;
    public static final int TYPE_101 = 101;
    public static final int TYPE_102 = 102;
    public static final int TYPE_10 = 10;
    public static final int TYPE_1006 = 1006;
    public static final int TYPE_1007 = 1007;
    public static final int TYPE_111 = 111;
    public static final int TYPE_112 = 112;
    public static final int TYPE_113 = 113;
    public static final int TYPE_121 = 121;
    public static final int TYPE_122 = 122;
    public static final int TYPE_123 = 123;
    public static final int TYPE_124 = 124;
    public static final int TYPE_81 = 81;
    public static final int TYPE_82 = 82;
    public static final int TYPE_91 = 91;
    public static final int TYPE_92 = 92;
    public static final int TYPE_9 = 9;
}
