/*
 * Declares what a remote-service client must offer: availability checks, connect and disconnect
 * callbacks, service lookup through a broker with scopes, account name, and readiness and sign-in
 * queries.
 */
package api;

import connection.ConnectionListener;

import remote.IDialogCallbacks;

import java.util.Set;

public interface ApiClient {
    void checkAvailability();

    void disconnect();

    Y1.d[] getAvailableFeatures();

    int getMinApkVersion();

    void getRemoteService(b2.d accessor);

    String getServiceName();

    void getServiceFromBroker(IDialogCallbacks callbacks, Set scopes);

    Set getScopes();

    void setConnectionCallbacks(ConnectionListener listener);

    void setAccountName(String accountName);

    boolean isConnected();

    boolean requiresSignIn();

    boolean isServiceReady();
}
