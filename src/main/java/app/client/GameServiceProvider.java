package app.client;

import android.content.Context;

import java.util.HashMap;

import wiring.ProviderModule;

/**
 * What forward and reverse hold depends on the constructor. Only the methods that match it work;
 * the others throw ClassCastException.
 */
public final class GameServiceProvider implements provider.InstanceProvider {
                    public final Object reverse;
    public Object forward;

    public GameServiceProvider(data.SourceHolder holder) {
        this.forward = holder;
        this.reverse = new wrapper.SourceWrapper(holder, 3);
    }

    public GameServiceProvider(platform.ContextProvider contextProvider, component.ComponentConfigProvider configProvider) {
        this.forward = contextProvider;
        this.reverse = configProvider;
    }

    /**
     * forward stays null here.
     */
    public GameServiceProvider(ProviderModule providerModule) {
        this.reverse = providerModule;
    }

    public GameServiceProvider() {
        this.forward = new HashMap();
        this.reverse = new HashMap();
    }

    /**
     * Stores the pair both ways under one lock. Reusing a key or value replaces that entry in one
     * map only, so the two maps can then disagree.
     */
    public synchronized void link(Object key, Object value) {
        ((HashMap) this.forward).put(key, value);
        ((HashMap) this.reverse).put(value, key);
    }

    public synchronized Object getByValue(Object value) {
        return ((HashMap) reverse).get(value);
    }

    public synchronized Object getByKey(Object key) {
        return ((HashMap) forward).get(key);
    }

    // --- InstanceProvider implementation ---
    @Override
    public Object get() {
        // Works only after the two-provider constructor: forward must yield a Context and reverse
        // a ComponentConfig.
        Context context = (Context) ((provider.InstanceProvider) forward).get();
        Object second = ((provider.InstanceProvider) reverse).get();
        return new component.ContextComponent(context, (component.ComponentConfig) second);
    }
}
