package app.clan.ui;

import androidx.fragment.app.Z_2;

import app.client.Avatar;
import app.client.ServerEntry;
import ranking.RankEntry;

import java.util.Comparator;

/**
 * Raw comparator whose element type depends on kind: 0 and 1 compare ServerEntry, 2 to 6 compare
 * Avatar, and any other kind compares RankEntry. Passing the wrong type throws ClassCastException.
 */
public final class MemberComparator implements Comparator {
    public final int kind;

    public MemberComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object rawLeft, Object rawRight) {
        int kind = this.kind;
        switch (kind) {
            default: {
                RankEntry a = (RankEntry) rawLeft;
                RankEntry b = (RankEntry) rawRight;
                // Ascending by rank. The default branch also catches kind values outside 0 to 6.
                return a.rank - b.rank;
            }
            case 1: {
                ServerEntry a = (ServerEntry) rawLeft;
                ServerEntry b = (ServerEntry) rawRight;
                int left = Z_2.f(a.players);
                // Maps the Z_2.f result to a sort key: 1 becomes 1, 2 becomes 3, 3 becomes 2,
                // anything else 0. Smaller keys sort first. For example, left 2 (key 3) against
                // right 1 (key 1) gives 2, so the left entry sorts after.
                int leftRank = left != 1 ? left != 2 ? left != 3 ? 0 : 2 : 3 : 1;
                int right = Z_2.f(b.players);
                int va = leftRank - (right != 1 ? right != 2 ? right != 3 ? 0 : 2 : 3 : 1);
                if (va == 0) {
                    // group the game states so that members in similar states sort together
                    int rightGroup;
                    switch (b.status.ordinal()) {
                        case 3:
                            rightGroup = 1;
                            break;
                        case 4:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 12:
                        case 15:
                            rightGroup = 3;
                            break;
                        case 11:
                        case 13:
                        case 14:
                        case 16:
                            rightGroup = 2;
                            break;
                        default:
                            rightGroup = 0;
                            break;
                    }
                    int leftGroup;
                    switch (a.status.ordinal()) {
                        case 3:
                            leftGroup = 1;
                            break;
                        case 4:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 12:
                        case 15:
                            leftGroup = 3;
                            break;
                        case 11:
                        case 13:
                        case 14:
                        case 16:
                            leftGroup = 2;
                            break;
                        default:
                            leftGroup = 0;
                            break;
                    }
                    // The right group minus the left group puts higher groups first. For example,
                    // status ordinal 4 (group 3) sorts before ordinal 11 (group 2), which sorts
                    // before ordinal 3 (group 1). Ordinals not listed fall into group 0 and go
                    // last.
                    va = rightGroup - leftGroup;
                    if (va == 0) {
                        // Final tie-break is by name in descending order, because b is compared to
                        // a.
                        va = b.nameCs.toString().compareTo(a.nameCs.toString());
                    }
                }
                return va;
            }
            case 2: {
                Avatar a = (Avatar) rawLeft;
                Avatar b = (Avatar) rawRight;
                // Kinds 2 and 3 order the same way, by the text of the avatar type.
                return a.type.toString().compareTo(b.type.toString());
            }
            case 3: {
                Avatar a = (Avatar) rawLeft;
                Avatar b = (Avatar) rawRight;
                return a.type.toString().compareTo(b.type.toString());
            }
            case 4: {
                Avatar a = (Avatar) rawLeft;
                Avatar b = (Avatar) rawRight;
                // Kind 4 accepts only avatars with a level index. A -1 on either side throws
                // instead of sorting.
                if (a.levelIndex == -1) {
                    throw new RuntimeException("Invalid avatar in LEVEL.avatars: " + a);
                }
                if (b.levelIndex == -1) {
                    throw new RuntimeException("Invalid avatar in LEVEL.avatars: " + b);
                }
                return a.levelIndex - b.levelIndex;
            }
            case 5: {
                Avatar a = (Avatar) rawLeft;
                Avatar b = (Avatar) rawRight;

                // the first order key that both avatars have (not -1) decides
                int va;
                int vb;
                // The checks run from firstOrder down to twelfthOrder. For example, if
                // a.firstOrder is -1 but secondOrder is 5 and 2, the result is 3, so a sorts after
                // b.
                if (a.firstOrder == -1 || b.firstOrder == -1) {
                    if (a.secondOrder == -1 || b.secondOrder == -1) {
                        if (a.thirdOrder == -1 || b.thirdOrder == -1) {
                            if (a.fourthOrder == -1 || b.fourthOrder == -1) {
                                if (a.fifthOrder == -1 || b.fifthOrder == -1) {
                                    if (a.sixthOrder == -1 || b.sixthOrder == -1) {
                                        if (a.seventhOrder == -1 || b.seventhOrder == -1) {
                                            if (a.eighthOrder == -1 || b.eighthOrder == -1) {
                                                if (a.ninthOrder == -1 || b.ninthOrder == -1) {
                                                    if (a.tenthOrder == -1 || b.tenthOrder == -1) {
                                                        if (a.eleventhOrder == -1 || b.eleventhOrder == -1) {
                                                            if (a.twelfthOrder == -1 || b.twelfthOrder == -1) {
                                                                // When no order key is set on both avatars, the enum
                                                                // ordinal of the type decides.
                                                                return a.type.ordinal() - b.type.ordinal();
                                                            }
                                                            va = a.twelfthOrder;
                                                            vb = b.twelfthOrder;
                                                        } else {
                                                            va = a.eleventhOrder;
                                                            vb = b.eleventhOrder;
                                                        }
                                                    } else {
                                                        va = a.tenthOrder;
                                                        vb = b.tenthOrder;
                                                    }
                                                } else {
                                                    va = a.ninthOrder;
                                                    vb = b.ninthOrder;
                                                }
                                            } else {
                                                va = a.eighthOrder;
                                                vb = b.eighthOrder;
                                            }
                                        } else {
                                            va = a.seventhOrder;
                                            vb = b.seventhOrder;
                                        }
                                    } else {
                                        va = a.sixthOrder;
                                        vb = b.sixthOrder;
                                    }
                                } else {
                                    va = a.fifthOrder;
                                    vb = b.fifthOrder;
                                }
                            } else {
                                va = a.fourthOrder;
                                vb = b.fourthOrder;
                            }
                        } else {
                            va = a.thirdOrder;
                            vb = b.thirdOrder;
                        }
                    } else {
                        va = a.secondOrder;
                        vb = b.secondOrder;
                    }
                } else {
                    va = a.firstOrder;
                    vb = b.firstOrder;
                }
                // The result depends only on the chosen key. Two avatars with equal values in that
                // key compare as equal even if later keys differ.
                return va - vb;
            }
            case 6: {
                Avatar a = (Avatar) rawLeft;
                Avatar b = (Avatar) rawRight;
                return a.sortOrder - b.sortOrder;
            }
            case 0: {
                ServerEntry a = (ServerEntry) rawLeft;
                ServerEntry b = (ServerEntry) rawRight;
                // Kind 0 sorts higher role levels first. Ties then use the same status grouping
                // and descending name order as kind 1.
                int va = b.state.getLevel() - a.state.getLevel();
                if (va == 0) {
                    // group the game states so that members in similar states sort together
                    int rightGroup;
                    switch (b.status.ordinal()) {
                        case 3:
                            rightGroup = 1;
                            break;
                        case 4:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 12:
                        case 15:
                            rightGroup = 3;
                            break;
                        case 11:
                        case 13:
                        case 14:
                        case 16:
                            rightGroup = 2;
                            break;
                        default:
                            rightGroup = 0;
                            break;
                    }
                    int leftGroup;
                    switch (a.status.ordinal()) {
                        case 3:
                            leftGroup = 1;
                            break;
                        case 4:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 12:
                        case 15:
                            leftGroup = 3;
                            break;
                        case 11:
                        case 13:
                        case 14:
                        case 16:
                            leftGroup = 2;
                            break;
                        default:
                            leftGroup = 0;
                            break;
                    }
                    va = rightGroup - leftGroup;
                    if (va == 0) {
                        va = b.nameCs.toString().compareTo(a.nameCs.toString());
                    }
                }
                return va;
            }
        }
    }
}
