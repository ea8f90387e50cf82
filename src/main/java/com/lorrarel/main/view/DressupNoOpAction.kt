/*
 * A single shared function object that does nothing when invoked.
 */
package com.lorrarel.main.view

internal object DressupNoOpAction : () -> Unit {
    override fun invoke() = Unit
}
