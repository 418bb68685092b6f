package d2;

/** Plain stand-in for React Native's packager status callback. */
public interface g_2 {
    void a(boolean packagerIsRunning);
}
