package clanwar;

/**
 * Receives the account behind a friend-chat line: name, account id and level.
 */
public interface ClanWarListener {
    void onAccountInfo(String name, int accountId, int level);
}
