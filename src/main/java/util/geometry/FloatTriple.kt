/*
 * Immutable holder of a point x and y with one float value.
 */
package util.geometry

class FloatTriple(val x:Float, val y:Float, val value:Float) {
}
