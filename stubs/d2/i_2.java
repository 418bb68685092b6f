package d2;

/** Plain stand-in for a React Native dev-support type: empty, only named in the manager's signatures. */
public interface i_2 {
}
