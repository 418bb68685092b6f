package q2;

/** Plain stand-in for React Native's dev settings. */
public interface a_2 {
    /** The packager's host and port. */
    String j();
}
