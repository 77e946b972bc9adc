// Stand-in for DataTransport's TransportContext (renamed transport.TransportContext; CallbackTask's j1.i_2): a = backend name, b = extras, c = priority.
package transport;

public class TransportContext {
    public String a;
    public byte[] b;
    public SendPriority c = SendPriority.DEFAULT;
}
