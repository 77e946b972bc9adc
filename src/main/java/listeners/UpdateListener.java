package listeners;

/**
 * The screen in MainActivity.activeGameSetting (DailyQuestFragment, GameRoomFragment): told to
 * redraw when the quest or room state changed.
 */
public interface UpdateListener {
    void onStateRefresh();
}
