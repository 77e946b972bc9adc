// Stand-in for Google Mobile Ads' service registry (renamed app.services.ServiceRegistry): instance.uiUtils.
package app.services;

import app.ui.UiUtils;

public class ServiceRegistry {
    public static ServiceRegistry instance = new ServiceRegistry();

    public UiUtils uiUtils = new UiUtils();
}
