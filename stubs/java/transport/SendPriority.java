// Stand-in for DataTransport's Priority (renamed transport.SendPriority).
package transport;

public enum SendPriority {
    DEFAULT,
    VERY_LOW,
    HIGHEST
}
