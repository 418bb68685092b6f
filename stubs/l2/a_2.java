package l2;

/** Plain stand-in for React Native's module annotation: the name JS reaches a module by. */
public @interface a_2 {
    String name();
}
