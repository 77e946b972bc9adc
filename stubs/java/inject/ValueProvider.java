// Stand-in for javax.inject's Provider (renamed inject.ValueProvider).
package inject;

public interface ValueProvider {
    Object get();
}
