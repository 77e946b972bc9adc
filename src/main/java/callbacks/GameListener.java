package callbacks;

/**
 * The screen MainActivity keeps as its event listener: told to refresh its room options.
 */
public interface GameListener {
    void onStateRefresh();
}
