package fragment;

/**
 * Declares four argument-free lifecycle hooks: start, stop, pause and resume.
 */
public interface LifecycleCallbacks {
    void onStart();

    void onStop();

    void onPause();

    void onResume();
}
