/*
 * An immutable name/value pair whose name must not be null and whose value may be null. equals and
 * hashCode both use name and value through HashUtils, which treats two null values as equal and
 * hashes null as 0, so equal pairs always share a hash. toString gives "name=value", or only the
 * name when the value is null. The pair clones by plain Object.clone, which is enough because both
 * fields are final strings. It is Serializable under a fixed serialVersionUID.
 */
package com.lorrarel.main.common.net;

import java.io.Serializable;
import java.util.Objects;

@TypeAnnotation
public class NoticeBasicNameValuePair implements NameValuePair, Cloneable, Serializable {

	private static final long serialVersionUID = -6437800749411518984L;

	private final String name;

	private final String value;

	/**
	 * A null name throws NullPointerException with the message "Name".
	 */
	public NoticeBasicNameValuePair(final String name, final String value) {
		super();
		this.name = Objects.requireNonNull(name, "Name");
		this.value = value;
	}

	@Override
	public boolean equals(final Object object) {
		if (this == object) {
			return true;
		}
		if (object instanceof NoticeBasicNameValuePair) {
			final NoticeBasicNameValuePair that = (NoticeBasicNameValuePair) object;
			return this.name.equals(that.name)
					&& HashUtils.objectsEqual(this.value, that.value);
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		// For example, with name "a" (hashCode 97) and a null value: 17*37 + 97 = 726, then 726*37
		// + 0 = 26862. Larger values wrap around on int overflow.
		int hash = HashUtils.INITIAL_HASH;
		hash = HashUtils.hashObject(hash, this.name);
		hash = HashUtils.hashObject(hash, this.value);
		return hash;
	}

	@Override
	public String toString() {
		if (this.value == null) {
			return this.name;
		}
		// The buffer is sized exactly for the name, one '=' and the value, so it never grows.
		final int len = this.name.length() + 1 + this.value.length();
		final StringBuilder buffer = new StringBuilder(len);
		buffer.append(this.name).append("=").append(this.value);
		return buffer.toString();
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public String getValue() {
		return this.value;
	}

}
