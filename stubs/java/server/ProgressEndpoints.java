// Part of the stand-in account server (AccountServer): the endpoints of leaderboards, stats and daily quests, over in-memory state.
package server;

final class ProgressEndpoints {
    final AccountServer server;

    ProgressEndpoints(AccountServer server) {
        this.server = server;
    }
}
