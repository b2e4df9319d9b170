/*
 * Receives the text lines of a captured slow stack for delivery to Flutter.
 */
package com.tencent.flutter_qapm.slow_function

interface SendMessageToFlutterHandler {
    fun send(array: List<String>)
}
