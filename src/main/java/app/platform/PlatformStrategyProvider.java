package app.platform;

import app.core.StrategyProvider;

import app.strategy.LegacyStrategy;
import app.strategy.Strategy;

import app.strategy.current.CurrentStrategy;

public class PlatformStrategyProvider extends StrategyProvider {
    @Override
    public final Strategy createStrategy() {
        Integer num = SdkLevel.sdkInt;
        // Level 34 and above, or an unknown level, use the current strategy.
        return (num == null || num.intValue() >= 34) ? new CurrentStrategy() : new LegacyStrategy();
    }
}
