/*
 * A plain mutable holder pairing a label and count with a MemberRole.
 */
package ads;

import app.model.MemberRole;

public final class ItemData {
    public MemberRole details;
    public String label;
    public int count;
}
