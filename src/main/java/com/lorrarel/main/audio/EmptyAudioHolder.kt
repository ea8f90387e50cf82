/*
 * Declares EmptyAudioHolder, a class with no members, state or behavior.
 */
package com.lorrarel.main.audio

class EmptyAudioHolder {
}
