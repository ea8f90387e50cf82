/*
 * Consumes every long click so the view runs no further long-press handling.
 */
package com.lorrarel.main.fragment.tencentim

import android.view.View

object NoOpLongClickListener : View.OnLongClickListener {
  override fun onLongClick(v: View?): Boolean {
    // Absorb the long click.
    return true
  }
}
