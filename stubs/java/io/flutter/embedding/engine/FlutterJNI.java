// Stand-in for the Flutter embedding's FlutterJNI (io.flutter.embedding.engine): only the type is
// used here (there is no native engine).
package io.flutter.embedding.engine;

public class FlutterJNI {
}
