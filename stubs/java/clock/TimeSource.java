// Stand-in for DataTransport's Clock (renamed clock.TimeSource).
package clock;

public interface TimeSource {
    long getTime();
}
