// Stand-in for Play services' Task (obfuscated A2.q_2), complete at once: i = getResult(exceptionType).
package A2;

public final class q_2 {
    public final Object result;
    public final Exception exception;

    public q_2(Object result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public <X extends Throwable> Object i(Class<X> exceptionType) throws X {
        if (exception != null) {
            if (exceptionType.isInstance(exception)) {
                throw exceptionType.cast(exception);
            }
            throw new RuntimeException(exception);
        }
        return result;
    }
}
