// Stand-in for Play Billing's BillingServiceConnection (renamed app.network.ServiceConnector): client (state, service, logEvent), deliverResult.
package app.network;

import C0.f;

public class ServiceConnector {
    public final Client client = new Client();

    public void deliverResult(f result) {
    }

    /** The billing client's connection state. */
    public static final class Client {
        public int state;
        public Object service;

        public void logEvent(Object event) {
        }
    }
}
