package io.flutter.view;

/** Stand-in for an obfuscated interface of the Flutter engine: what TaskDispatcher releases through it. */
public interface r_2 {
    void release();

    void stopAndRelease();
}
