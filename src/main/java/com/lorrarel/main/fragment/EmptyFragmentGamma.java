/*
 * Declares an empty final class that has no fields, methods or behaviour.
 */
package com.lorrarel.main.fragment;

public final class EmptyFragmentGamma {
}
