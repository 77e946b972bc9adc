package ads;

import software.torrozo.orborous.application.MainActivity;

public final class MainActivityBinding {
    public final AdManager controller;
    public final MainActivity activity;

    public MainActivityBinding(AdManager app, MainActivity activity) {
        this.controller = app;
        this.activity = activity;
    }
}
