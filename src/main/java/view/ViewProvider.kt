/*
 * Single-method contract for supplying a view, which may be null.
 */
package view

import android.view.View

interface ViewProvider {
    fun provideView(): View?
}
