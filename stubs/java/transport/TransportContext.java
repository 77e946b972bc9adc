// Stand-in for DataTransport's TransportContext (renamed transport.TransportContext, type only).
package transport;

public class TransportContext {
}
