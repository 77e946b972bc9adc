// Stand-in for the Facebook SDK's CrashShieldHandler (renamed safety.SafeGuard): isBlocked = isObjectCrashing (never here), handle = handleThrowable (dropped).
package safety;

public final class SafeGuard {
    private SafeGuard() {
    }

    public static boolean isBlocked(Object o) {
        return false;
    }

    public static void handle(Object o, Throwable t) {
    }
}
