/*
 * Immutable name/value pair for request parameters, marked with NetRequestMarker. The name may not
 * be null, but the value may be. equals and hashCode both use name and value through HashUtils, so
 * equal pairs always hash equally.
 */
package com.lorrarel.main.common.net.req;

import java.io.Serializable;
import java.util.Objects;

@NetRequestMarker
public class BasicNameValuePair implements NameValuePair, Cloneable, Serializable {

    private static final long serialVersionUID = -6437800749411518984L;

    private final String name;
    private final String value;

    public BasicNameValuePair(final String name, final String value) {
        super();
        // requireNonNull throws NullPointerException with message "Name", so equals, hashCode and
        // toString can use name without null checks.
        this.name = Objects.requireNonNull(name, "Name");
        this.value = value;
    }

    public String getName() {
        return this.name;
    }

    public String getValue() {
        return this.value;
    }

    @Override
    public boolean equals(final Object object) {
        if (this == object) {
            return true;
        }
        if (object instanceof BasicNameValuePair) {
            BasicNameValuePair that = (BasicNameValuePair)object;
            // The name is compared directly, while the value goes through objectsEqual, so two
            // null values count as equal.
            return this.name.equals(that.name) && HashUtils.objectsEqual(this.value, that.value);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // For example, name "a" (hash 97) with a null value gives 17*37+97=726, then
        // 726*37+0=26862.
        int hash = HashUtils.INITIAL_HASH;
        hash = HashUtils.appendObjectHash(hash, this.name);
        hash = HashUtils.appendObjectHash(hash, this.value);
        return hash;
    }

    @Override
    public String toString() {

        // A null value prints as the bare name, for example "os". A value of "1" prints as "os=1".
        if (this.value == null) {
            return this.name;
        }
        final int len = this.name.length() + 1 + this.value.length();
        final StringBuilder buffer = new StringBuilder(len);
        buffer.append(this.name);
        buffer.append("=");
        buffer.append(this.value);
        return buffer.toString();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

}
