/*
 * Mutable radius and alpha pair describing one wave.
 */
package com.lorrarel.main.view

data class WaveBean(
    var radius: Float,
    var alpha: Float
)
