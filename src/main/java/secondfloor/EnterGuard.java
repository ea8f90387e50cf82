package secondfloor;

/**
 * Asked before the second floor opens; false keeps it closed.
 */
public interface EnterGuard {
    boolean canEnter();
}
