/*
 * Immutable rectangle in doubles: origin x and y plus width and height.
 */
package util.geometry

class DoubleRect (val x: Double, val y: Double, val width: Double, val height: Double)
