// Part of the stand-in account server (AccountServer): the endpoints of clans, teams, profiles and reports, over in-memory state.
package server;

final class SocialEndpoints {
    final AccountServer server;

    SocialEndpoints(AccountServer server) {
        this.server = server;
    }
}
