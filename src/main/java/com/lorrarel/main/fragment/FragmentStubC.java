/*
 * Declares an empty, final, memberless class that holds no state and does nothing.
 */
package com.lorrarel.main.fragment;

public final class FragmentStubC {}
