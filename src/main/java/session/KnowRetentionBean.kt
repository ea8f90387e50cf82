/*
 * Immutable payload with two display flags and a nullable package URL.
 */
package session

data class KnowRetentionBean (val cartoonShow: Boolean, val packageShow: Boolean, val packageUrl: String?)
