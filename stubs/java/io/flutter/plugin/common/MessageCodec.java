// Stand-in for the Flutter embedding's MessageCodec (io.flutter.plugin.common). Messages travel as
// plain objects in this stand-in, so a codec only names the message form.
package io.flutter.plugin.common;

public interface MessageCodec<T> {
}
