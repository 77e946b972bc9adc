/*
 * Supplies several orderings behind one raw Comparator, chosen by the kind passed at construction.
 * Kinds 0 and 1 sort ServerEntry members, kinds 2 to 6 sort Avatar objects, and every other kind
 * sorts XpEntry rows by rank. Both member orderings fall back first to a grouping of status
 * ordinals and then to the name text. The avatar orderings compare type text, required level, the
 * first stat requirement both avatars have, or price. Because the comparator is raw, elements must
 * be of the class the kind expects or the casts throw ClassCastException.
 */
package app.clan.ui;

import androidx.fragment.app.Z_2;

import app.client.Avatar;
import app.client.ServerEntry;
import leaderboard.XpEntry;

import java.util.Comparator;

public final class MemberComparator implements Comparator {
    /**
     * Selects the ordering, and stays fixed for the comparator's lifetime.
     */
    public final int kind;

    public MemberComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object rawLeft, Object rawRight) {
        switch (this.kind) {
            // Explicit cases 0 to 6 are matched before default even though default is written
            // first, so only kinds outside that range reach this branch.
            default: {
                XpEntry a = (XpEntry) rawLeft;
                XpEntry b = (XpEntry) rawRight;
                // Ascending rank: rank 2 sorts before rank 5, since 2 - 5 is negative.
                return a.rank - b.rank;
            }
            case 1: {
                ServerEntry a = (ServerEntry) rawLeft;
                ServerEntry b = (ServerEntry) rawRight;
                int left = Z_2.f(a.players);
                // Maps the value Z_2.f returns for players as follows: 1 to 1, 2 to 3, 3 to 2, and
                // anything else to 0.
                int leftRank = left != 1 ? left != 2 ? left != 3 ? 0 : 2 : 3 : 1;
                int right = Z_2.f(b.players);
                // Sorts ascending on the mapped value, so by f's result the order is: anything
                // outside 1 to 3, then 1, then 3, then 2. For example, left 2 and right 3 map to 3
                // and 2, giving 1, which places the left member second.
                int va = leftRank - (right != 1 ? right != 2 ? right != 3 ? 0 : 2 : 3 : 1);
                if (va == 0) {
                    // group the game states so that members in similar states sort together
                    int rightGroup;
                    // Status ordinals map to groups: 3 goes to group 1; 4, 6 to 10, 12 and 15 go
                    // to group 3; 11, 13, 14 and 16 go to group 2; all others go to group 0.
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
                    // Right minus left puts higher groups first. A left member in group 3 and a
                    // right one in group 1 give 1 - 3 = -2, so the left member sorts earlier.
                    va = rightGroup - leftGroup;
                    if (va == 0) {
                        // The last tie-break compares names with the operands swapped, giving
                        // reverse alphabetical order; equal names return 0.
                        va = b.nameCs.toString().compareTo(a.nameCs.toString());
                    }
                }
                return va;
            }
            case 2: {
                Avatar a = (Avatar) rawLeft;
                Avatar b = (Avatar) rawRight;
                // Kinds 2 and 3 behave identically, ordering by the type's text rather than its
                // ordinal.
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
                // Either avatar having requiredLevel -1 makes the comparison throw, so every
                // avatar sorted with kind 4 needs a real level.
                if (a.requiredLevel == -1) {
                    throw new RuntimeException("Invalid avatar in LEVEL.avatars: " + a);
                }
                if (b.requiredLevel == -1) {
                    throw new RuntimeException("Invalid avatar in LEVEL.avatars: " + b);
                }
                return a.requiredLevel - b.requiredLevel;
            }
            case 5: {
                Avatar a = (Avatar) rawLeft;
                Avatar b = (Avatar) rawRight;

                // the first order key that both avatars have (not -1) decides
                int va;
                int vb;
                // Keys are tried in this order: energy, power, defense, speed, luck, charm,
                // wisdom, stamina, vitality, agility, magic, fortune. Example: energy -1 against
                // 10 is skipped, then power 3 against 7 decides with 3 - 7 = -4.
                if (a.requiredEnergy == -1 || b.requiredEnergy == -1) {
                    if (a.requiredPower == -1 || b.requiredPower == -1) {
                        if (a.requiredDefense == -1 || b.requiredDefense == -1) {
                            if (a.requiredSpeed == -1 || b.requiredSpeed == -1) {
                                if (a.requiredLuck == -1 || b.requiredLuck == -1) {
                                    if (a.requiredCharm == -1 || b.requiredCharm == -1) {
                                        if (a.requiredWisdom == -1 || b.requiredWisdom == -1) {
                                            if (a.requiredStamina == -1 || b.requiredStamina == -1) {
                                                if (a.requiredVitality == -1 || b.requiredVitality == -1) {
                                                    if (a.requiredAgility == -1 || b.requiredAgility == -1) {
                                                        if (a.requiredMagic == -1 || b.requiredMagic == -1) {
                                                            if (a.requiredFortune == -1 || b.requiredFortune == -1) {
                                                                // With no shared requirement, the declaration order
                                                                // of the avatar types decides.
                                                                return a.type.ordinal() - b.type.ordinal();
                                                            }
                                                            va = a.requiredFortune;
                                                            vb = b.requiredFortune;
                                                        } else {
                                                            va = a.requiredMagic;
                                                            vb = b.requiredMagic;
                                                        }
                                                    } else {
                                                        va = a.requiredAgility;
                                                        vb = b.requiredAgility;
                                                    }
                                                } else {
                                                    va = a.requiredVitality;
                                                    vb = b.requiredVitality;
                                                }
                                            } else {
                                                va = a.requiredStamina;
                                                vb = b.requiredStamina;
                                            }
                                        } else {
                                            va = a.requiredWisdom;
                                            vb = b.requiredWisdom;
                                        }
                                    } else {
                                        va = a.requiredCharm;
                                        vb = b.requiredCharm;
                                    }
                                } else {
                                    va = a.requiredLuck;
                                    vb = b.requiredLuck;
                                }
                            } else {
                                va = a.requiredSpeed;
                                vb = b.requiredSpeed;
                            }
                        } else {
                            va = a.requiredDefense;
                            vb = b.requiredDefense;
                        }
                    } else {
                        va = a.requiredPower;
                        vb = b.requiredPower;
                    }
                } else {
                    va = a.requiredEnergy;
                    vb = b.requiredEnergy;
                }
                // Ascending by the chosen requirement, so the lower value comes first.
                return va - vb;
            }
            case 6: {
                Avatar a = (Avatar) rawLeft;
                Avatar b = (Avatar) rawRight;
                // Ascending price, so the cheaper avatar comes first.
                return a.price - b.price;
            }
            case 0: {
                ServerEntry a = (ServerEntry) rawLeft;
                ServerEntry b = (ServerEntry) rawRight;
                // Higher role rank comes first. The operands are swapped, so a rank of 3 against 1
                // gives 1 - 3 = -2 and the higher-ranked member sorts earlier.
                int va = b.state.getRank() - a.state.getRank();
                if (va == 0) {
                    // group the game states so that members in similar states sort together
                    int rightGroup;
                    // Same status grouping and tie-breaks as kind 1; only the first key differs.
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
                    // Higher group first, as in kind 1.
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
