// Part of the stand-in account server (AccountServer): the endpoints of purchases, coins, boosts, avatars and skins, over in-memory state.
package server;

final class StoreEndpoints {
    final AccountServer server;

    StoreEndpoints(AccountServer server) {
        this.server = server;
    }
}
