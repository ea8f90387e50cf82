package com.lorrarel.main.common.util;

/**
 * A live room screen that hosts a PK and hands itself to the PK mode managers as their PkView.
 */
public interface PkHostFragment extends PkView {
}
