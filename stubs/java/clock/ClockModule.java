// Stand-in for DataTransport's TimeModule (renamed clock.ClockModule): provider = the wall-clock provider.
package clock;

import inject.ValueProvider;

public final class ClockModule {
    public static final ValueProvider provider = () -> (TimeSource) System::currentTimeMillis;

    private ClockModule() {
    }
}
