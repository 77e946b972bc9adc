package ads;

import software.torrozo.orborous.application.MainActivity;

/**
 * Consent information update listener: once consent is obtained or not required the Audience
 * Network starts, otherwise the consent form is shown.
 */
public final class MainActivityBinding implements Runnable {
    public final AdManager controller;
    public final MainActivity activity;

    public MainActivityBinding(AdManager app, MainActivity activity) {
        this.controller = app;
        this.activity = activity;
    }

    @Override
    public void run() {
        r2.Q_2 info = controller.consentInfo;
        if (info.a() == 3 || info.a() == 1)
            AdManager.initFacebook();
        else
            controller.showConsentForm(activity);
    }
}
