package app.model;

/**
 * A player's membership in a team-arena team, as the account server names it (valueOf).
 */
public enum MemberRole {
    OWNER,
    MEMBER,
    INVITED
}
