// Stand-in for Google Mobile Ads' service scope (renamed app.service.ServiceScope): its getters.
package app.service;

import android.content.Context;

import app.env.Environment;

public interface ServiceScope {
    TaskRunner getRunner();

    Context getContext();

    Monitor getMonitor();

    Scheduler getScheduler();

    Environment getEnvironment();
}
