package app.ipc;

import android.os.IBinder;

import com.google.android.gms.internal.ads.S5;

/**
 * A client-side binder proxy for the remote {@link PurchaseListener} interface.
 */
public final class RemoteBinderProxy extends S5 implements PurchaseListener {
  /**
   * Constructor for the proxy class.
   * 
   * @param namespace The IBinder instance that represents the remote service.
   * @param servicePath Token that identifies the remote service.
   * @param transactionBase Passed on to the base proxy.
   */
  public RemoteBinderProxy(IBinder namespace,
                           String servicePath,
                           int transactionBase) {
    // Arguments go to the base constructor unchanged; this class adds no state or methods of its
    // own.
    super(namespace, servicePath, transactionBase);
  }
}
