/*
 * A plain mutable holder for an account's display name, id, MemberRole, untyped list and
 * ArenaSize.
 */
package ads;

import java.util.List;

import competition.ArenaSize;
import app.model.MemberRole;

public final class ProfileData {
    public String displayName;
    public int accountId;
    public MemberRole settings;
    public List list;
    public ArenaSize mode;
}
