/*
 * A Writer that appends everything written to one StringBuilder, either a new one or the one
 * passed in, so text can be collected in memory and read back with toString or getBuilder. close
 * and flush do nothing, so the writer stays usable after close.
 */
package com.lorrarel.main.common.util.animation;

import java.io.Serializable;
import java.io.Writer;

public class StringBasicBuilderWriter extends Writer implements Serializable {

    /** 底层的StringBuilder */
    private final StringBuilder builder;

    public StringBasicBuilderWriter() {
        this.builder = new StringBuilder();
    }

    public StringBasicBuilderWriter(final int capacity) {
        this.builder = new StringBuilder(capacity);
    }

    public StringBasicBuilderWriter(final StringBuilder builder) {
        // A null builder is replaced by a fresh one, so builder is never null.
        this.builder = builder != null ? builder : new StringBuilder();
    }

    @Override
    public void close() {
        // 无操作具体的关闭行为
    }

    @Override
    public void flush() {
        // 无操作具体的刷新行为
    }

    @Override
    public Writer append(final char value) {
        builder.append(value);
        return this;
    }

    @Override
    public Writer append(final CharSequence value) {
        builder.append(value);
        return this;
    }

    @Override
    public Writer append(final CharSequence value, final int start, final int end) {
        builder.append(value, start, end);
        return this;
    }

    @Override
    public void write(final String value) {
        // Null strings and arrays are skipped silently, while the append methods hand null on to
        // StringBuilder, which appends the text "null" instead.
        if (value != null) {
            builder.append(value);
        }
    }

    @Override
    public void write(final char[] value, final int offset, final int length) {
        if (value != null) {
            builder.append(value, offset, length);
        }
    }

    public StringBuilder getBuilder() {
        return builder;
    }

    @Override
    public String toString() {
        return builder.toString();
    }
}
