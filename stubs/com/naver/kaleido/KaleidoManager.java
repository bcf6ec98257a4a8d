/*
 * Stand-in for Naver Kaleido's manager: streaming checks only that the realtime library is there.
 */
package com.naver.kaleido;

public class KaleidoManager {
}
