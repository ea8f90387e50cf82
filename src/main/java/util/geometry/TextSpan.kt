/*
 * Immutable text range given by a start location and a length.
 */
package util.geometry

class TextSpan (val location: Int, val length: Int)
