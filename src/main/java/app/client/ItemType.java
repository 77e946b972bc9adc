/*
 * Fixed catalogue of item types, each an id with two prices, built once in the static block.
 * Constants are created first and gathered into tier lists and local groups. These are
 * concatenated into ALL_TYPES, indexed by id in TYPES_BY_ID and filtered into SELECTABLE_TYPES,
 * and each step reads lists built before it, so that order must be kept. Equality and hashing use
 * the id alone, so lookups and removals match by id.
 */
package app.client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class ItemType implements Serializable {
                 /**
                  * Stored as a short; equals and hashCode depend on this field only.
                  */
                 public final short id;
                 /**
                  * Second constructor argument, never read by equals or hashCode, so two types
                  * with equal ids compare equal whatever their prices.
                  */
                 public final int buyPrice;
                      /**
                       * Third constructor argument. It is larger than buyPrice in many entries,
                       * e.g. TYPE_10 has 16 and 400, so no ordering between the two prices holds.
                       */
                      public final int sellPrice;

    /**
     * Each TYPE_ constant's number matches the id passed to its constructor. Ids 8, 9, 14, 15, 34
     * and 71 to 73 are not defined, so TYPES_BY_ID has no entry for them.
     */
    public static final ItemType TYPE_0;

    public static final ItemType TYPE_1;

    public static final ItemType TYPE_2;

    public static final ItemType TYPE_3;

    public static final ItemType TYPE_4;

    public static final ItemType TYPE_5;

    public static final ItemType TYPE_6;

    public static final ItemType TYPE_7;

    public static final ItemType TYPE_10;

    public static final ItemType TYPE_11;

    public static final ItemType TYPE_12;

    public static final ItemType TYPE_13;

    public static final ItemType TYPE_16;

    public static final ItemType TYPE_17;

    public static final ItemType TYPE_18;

    public static final ItemType TYPE_19;

    public static final ItemType TYPE_20;

    public static final ItemType TYPE_21;

    public static final ItemType TYPE_22;

    public static final ItemType TYPE_23;

    public static final ItemType TYPE_24;

    public static final ItemType TYPE_25;

    public static final ItemType TYPE_26;

    public static final ItemType TYPE_27;

    public static final ItemType TYPE_28;


    public static final ItemType TYPE_29;

    public static final ItemType TYPE_30;

    public static final ItemType TYPE_31;

    public static final ItemType TYPE_32;

    public static final ItemType TYPE_33;

    public static final ItemType TYPE_35;

    public static final ItemType TYPE_36;

    public static final ItemType TYPE_37;

    public static final ItemType TYPE_38;

    public static final ItemType TYPE_39;

    public static final ItemType TYPE_63;

    public static final ItemType TYPE_64;

    public static final ItemType TYPE_40;

    public static final ItemType TYPE_41;

    public static final ItemType TYPE_42;

    public static final ItemType TYPE_43;

    public static final ItemType TYPE_44;

    public static final ItemType TYPE_46;

    public static final ItemType TYPE_47;

    public static final ItemType TYPE_57;

    public static final ItemType TYPE_58;

    public static final ItemType TYPE_59;

    public static final ItemType TYPE_48;

    public static final ItemType TYPE_49;

    public static final ItemType TYPE_50;

    public static final ItemType TYPE_60;

    public static final ItemType TYPE_61;

    public static final ItemType TYPE_62;

    public static final ItemType TYPE_65;

    public static final ItemType TYPE_66;

    public static final ItemType TYPE_67;

    public static final ItemType TYPE_68;

    public static final ItemType TYPE_69;

    public static final ItemType TYPE_70;

    public static final ItemType TYPE_74;

    public static final ItemType TYPE_75;

    public static final ItemType TYPE_76;

    public static final ItemType TYPE_77;

    public static final ItemType TYPE_78;

    public static final ItemType TYPE_79;

    public static final ItemType TYPE_80;

    public static final ItemType TYPE_81;

    public static final ItemType TYPE_82;

    public static final ItemType TYPE_83;

    public static final ItemType TYPE_84;

    public static final ItemType TYPE_85;

    public static final ItemType TYPE_86;

    public static final ItemType TYPE_87;

    public static final ItemType TYPE_88;

    public static final ItemType TYPE_89;

    public static final ItemType TYPE_90;

    public static final ItemType TYPE_91;

    public static final ItemType TYPE_45;

    public static final ItemType TYPE_55;

    public static final ItemType TYPE_56;

    public static final ItemType TYPE_51;

    public static final ItemType TYPE_52;

    public static final ItemType TYPE_53;

    public static final ItemType TYPE_54;

    /**
     * TIER_0_TYPES to TIER_3_TYPES, EXTRA_TYPES_A and EXTRA_TYPES_B are raw ArrayLists of
     * ItemType, filled once in the static block.
     */
    public static final ArrayList TIER_0_TYPES;

    public static final ArrayList TIER_1_TYPES;

    public static final ArrayList TIER_2_TYPES;

    public static final ArrayList TIER_3_TYPES;

    public static final ArrayList EXTRA_TYPES_A;

    public static final ArrayList EXTRA_TYPES_B;

    /**
     * Holds all 84 types: the four tiers, then groups A to H, then the two extra lists. The order
     * follows the lists, not the ids.
     */
    public static final ArrayList ALL_TYPES;

    /**
     * Keys are Short objects from autoboxing id, so get with an int such as 5 boxes to Integer and
     * finds nothing. Pass a Short, e.g. (short) 5.
     */
    public static final HashMap TYPES_BY_ID;

    /**
     * ALL_TYPES minus EXTRA_TYPES_A, EXTRA_TYPES_B and ids 48, 49 and 50, leaving 74 entries.
     */
    public static final ArrayList SELECTABLE_TYPES;

    static {
        // Arguments are id, buyPrice, sellPrice. In this first tier sellPrice is half of buyPrice
        // for every entry except TYPE_7, where it is a tenth.
        TYPE_0 = new ItemType(0, 50, 25);
        TYPE_1 = new ItemType(1, 300, 150);
        TYPE_2 = new ItemType(2, 1000, 500);
        TYPE_3 = new ItemType(3, 5000, 2500);
        TYPE_4 = new ItemType(4, 10000, 5000);
        TYPE_5 = new ItemType(5, 50000, 25000);
        TYPE_6 = new ItemType(6, 100000, 50000);
        TYPE_7 = new ItemType(7, 1000000, 100000);
        TYPE_10 = new ItemType(10, 16, 400);
        TYPE_11 = new ItemType(11, 24, 800);
        TYPE_12 = new ItemType(12, 32, 1200);
        TYPE_13 = new ItemType(13, 40, 1600);
        TYPE_16 = new ItemType(16, 32, 200);
        TYPE_17 = new ItemType(17, 48, 300);
        TYPE_18 = new ItemType(18, 80, 500);
        TYPE_19 = new ItemType(19, 160, 1000);
        TYPE_20 = new ItemType(20, 240, 2000);
        TYPE_21 = new ItemType(21, 1000, 2000);
        TYPE_22 = new ItemType(22, 5000, 50000);
        TYPE_23 = new ItemType(23, 10000, 10000);
        TYPE_24 = new ItemType(24, 15000, 20000);
        TYPE_25 = new ItemType(25, 20000, 50000);
        TYPE_26 = new ItemType(26, 10000, 3000);
        TYPE_27 = new ItemType(27, 5000, 2000);
        TYPE_28 = new ItemType(28, 300000, 500);
        TYPE_29 = new ItemType(29, 300000, 500);
        TYPE_30 = new ItemType(30, 1200000, 2500);
        TYPE_31 = new ItemType(31, 30000, 500);
        TYPE_32 = new ItemType(32, 60000, 1500);
        // A buyPrice of 0 is accepted; TYPE_33 and TYPE_41 use it.
        TYPE_33 = new ItemType(33, 0, 3500);
        TYPE_35 = new ItemType(35, 500, 10000);
        TYPE_36 = new ItemType(36, 2500, 10000);
        TYPE_37 = new ItemType(37, 7500, 10000);
        TYPE_38 = new ItemType(38, 3, 10000);
        TYPE_39 = new ItemType(39, 3, 10000);
        TYPE_63 = new ItemType(63, 50, 10000);
        TYPE_64 = new ItemType(64, 33, 10000);
        TYPE_40 = new ItemType(40, 2500, 10000);
        TYPE_41 = new ItemType(41, 0, 2500);
        TYPE_42 = new ItemType(42, 8, 10000);
        TYPE_43 = new ItemType(43, 3, 10000);
        TYPE_44 = new ItemType(44, 1000, 1000);
        TYPE_46 = new ItemType(46, 1000, 1000);
        TYPE_47 = new ItemType(47, 5000, 2000);
        TYPE_57 = new ItemType(57, 1000, 1000);
        TYPE_58 = new ItemType(58, 5000, 2000);
        TYPE_59 = new ItemType(59, 10000, 5000);
        TYPE_48 = new ItemType(48, 1000, 1000);
        TYPE_49 = new ItemType(49, 10000, 2000);
        TYPE_50 = new ItemType(50, 100000, 5000);
        TYPE_60 = new ItemType(60, 1000, 1000);
        TYPE_61 = new ItemType(61, 5000, 2000);
        TYPE_62 = new ItemType(62, 10000, 5000);
        TYPE_65 = new ItemType(65, 1000, 1000);
        TYPE_66 = new ItemType(66, 5000, 2000);
        TYPE_67 = new ItemType(67, 10000, 5000);
        TYPE_68 = new ItemType(68, 1000, 1000);
        TYPE_69 = new ItemType(69, 5000, 2000);
        TYPE_70 = new ItemType(70, 10000, 5000);
        TYPE_74 = new ItemType(74, 1000, 1000);
        TYPE_75 = new ItemType(75, 5000, 2000);
        TYPE_76 = new ItemType(76, 10000, 5000);
        TYPE_77 = new ItemType(77, 1000, 1000);
        TYPE_78 = new ItemType(78, 5000, 2000);
        TYPE_79 = new ItemType(79, 10000, 5000);
        TYPE_80 = new ItemType(80, 1000, 1000);
        TYPE_81 = new ItemType(81, 5000, 2000);
        TYPE_82 = new ItemType(82, 10000, 5000);
        TYPE_83 = new ItemType(83, 1000, 1000);
        TYPE_84 = new ItemType(84, 5000, 5000);
        TYPE_85 = new ItemType(85, 10000, 10000);
        TYPE_86 = new ItemType(86, 1000, 10000);
        TYPE_87 = new ItemType(87, 5000, 50000);
        TYPE_88 = new ItemType(88, 10000, 100000);
        TYPE_89 = new ItemType(89, 1000, 10000);
        TYPE_90 = new ItemType(90, 5000, 50000);
        TYPE_91 = new ItemType(91, 10000, 100000);
        TYPE_45 = new ItemType(45, 1, 3000);
        TYPE_55 = new ItemType(55, 10, 10000);
        TYPE_56 = new ItemType(56, 100, 100000);
        TYPE_51 = new ItemType(51, 1, 100);
        TYPE_52 = new ItemType(52, 10, 1000);
        TYPE_53 = new ItemType(53, 100, 10000);
        TYPE_54 = new ItemType(54, 1000, 100000);
        TIER_0_TYPES = new ArrayList();
        TIER_0_TYPES.add(TYPE_0);//50|25
        TIER_0_TYPES.add(TYPE_1);//300|150
        TIER_0_TYPES.add(TYPE_2);//1000|500
        TIER_0_TYPES.add(TYPE_3);//5000|2500
        TIER_0_TYPES.add(TYPE_4);//10000|5000
        TIER_0_TYPES.add(TYPE_5);//50000|25000
        TIER_0_TYPES.add(TYPE_6);//100000|50000
        TIER_0_TYPES.add(TYPE_7);//1000000|100000
        TIER_1_TYPES = new ArrayList();
        TIER_1_TYPES.add(TYPE_10);//16|400
        TIER_1_TYPES.add(TYPE_11);//24|800
        TIER_1_TYPES.add(TYPE_12);//32|1200
        TIER_1_TYPES.add(TYPE_13);//40|1600
        TIER_2_TYPES = new ArrayList();
        TIER_2_TYPES.add(TYPE_16);//32|200
        TIER_2_TYPES.add(TYPE_17);//48|300
        TIER_2_TYPES.add(TYPE_18);//80|500
        TIER_2_TYPES.add(TYPE_19);//160|1000
        TIER_2_TYPES.add(TYPE_20);//240|2000
        TIER_3_TYPES = new ArrayList();
        TIER_3_TYPES.add(TYPE_21);//1000|2000
        TIER_3_TYPES.add(TYPE_22);//5000|50000
        TIER_3_TYPES.add(TYPE_23);//10000|10000
        TIER_3_TYPES.add(TYPE_24);//15000|20000
        TIER_3_TYPES.add(TYPE_25);//20000|50000
        // groupA to groupH are locals, so outside this block their members are reachable only
        // through ALL_TYPES, TYPES_BY_ID or SELECTABLE_TYPES.
        ArrayList groupA = new ArrayList();
        groupA.add(TYPE_26);//10000|3000
        groupA.add(TYPE_27);//5000|2000
        groupA.add(TYPE_28);//300000|500
        groupA.add(TYPE_29);//300000|500
        groupA.add(TYPE_30);//1200000|2500
        groupA.add(TYPE_31);//30000|500
        groupA.add(TYPE_32);//60000|1500
        groupA.add(TYPE_33);//0|3500
        groupA.add(TYPE_35);//500|10000
        ArrayList groupB = new ArrayList();
        groupB.add(TYPE_36);//2500|10000
        ArrayList groupC = new ArrayList();
        groupC.add(TYPE_37);//7500|10000
        ArrayList groupD = new ArrayList();
        groupD.add(TYPE_38);//3|10000
        groupD.add(TYPE_39);//3|10000
        ArrayList groupE = new ArrayList();
        groupE.add(TYPE_63);//50|10000
        groupE.add(TYPE_64);//33|10000
        ArrayList groupF = new ArrayList();
        groupF.add(TYPE_40);//2500|10000
        groupF.add(TYPE_41);//0|2500
        ArrayList groupG = new ArrayList();
        groupG.add(TYPE_42);//8|10000
        groupG.add(TYPE_43);//3|10000
        ArrayList groupH = new ArrayList();
        groupH.add(TYPE_44);//1000|1000
        groupH.add(TYPE_46);//1000|1000
        groupH.add(TYPE_47);//5000|2000
        groupH.add(TYPE_57);//1000|1000
        groupH.add(TYPE_58);//5000|2000
        groupH.add(TYPE_59);//10000|5000
        // TYPE_48 to TYPE_50 sit in groupH between ids 59 and 60. They are later removed one by
        // one from SELECTABLE_TYPES while staying in ALL_TYPES.
        groupH.add(TYPE_48);//1000|1000
        groupH.add(TYPE_49);//10000|2000
        groupH.add(TYPE_50);//100000|5000
        groupH.add(TYPE_60);//1000|1000
        groupH.add(TYPE_61);//5000|2000
        groupH.add(TYPE_62);//10000|5000
        groupH.add(TYPE_65);//1000|1000
        groupH.add(TYPE_66);//5000|2000
        groupH.add(TYPE_67);//10000|5000
        groupH.add(TYPE_68);//1000|1000
        groupH.add(TYPE_69);//5000|2000
        groupH.add(TYPE_70);//10000|5000
        groupH.add(TYPE_74);//1000|1000
        groupH.add(TYPE_75);//5000|2000
        groupH.add(TYPE_76);//10000|5000
        groupH.add(TYPE_77);//1000|1000
        groupH.add(TYPE_78);//5000|2000
        groupH.add(TYPE_79);//10000|5000
        groupH.add(TYPE_80);//1000|1000
        groupH.add(TYPE_81);//5000|2000
        groupH.add(TYPE_82);//10000|5000
        groupH.add(TYPE_83);//1000|1000
        groupH.add(TYPE_84);//5000|5000
        groupH.add(TYPE_85);//10000|10000
        groupH.add(TYPE_86);//1000|10000
        groupH.add(TYPE_87);//5000|50000
        groupH.add(TYPE_88);//10000|100000
        groupH.add(TYPE_89);//1000|10000
        groupH.add(TYPE_90);//5000|50000
        groupH.add(TYPE_91);//10000|100000
        // These three, like the four in EXTRA_TYPES_B, are in ALL_TYPES and TYPES_BY_ID but are
        // dropped from SELECTABLE_TYPES.
        EXTRA_TYPES_A = new ArrayList();
        EXTRA_TYPES_A.add(TYPE_45);//1|3000
        EXTRA_TYPES_A.add(TYPE_55);//10|10000
        EXTRA_TYPES_A.add(TYPE_56);//100|100000
        // In every entry here sellPrice is 100 times buyPrice, from 1 and 100 up to 1000 and
        // 100000.
        EXTRA_TYPES_B = new ArrayList();
        EXTRA_TYPES_B.add(TYPE_51);//1|100
        EXTRA_TYPES_B.add(TYPE_52);//10|1000
        EXTRA_TYPES_B.add(TYPE_53);//100|10000
        EXTRA_TYPES_B.add(TYPE_54);//1000|100000
        // addAll keeps each source list's order, so index 0 is TYPE_0 and the last element is
        // TYPE_54.
        ALL_TYPES = new ArrayList();
        ALL_TYPES.addAll(TIER_0_TYPES);
        ALL_TYPES.addAll(TIER_1_TYPES);
        ALL_TYPES.addAll(TIER_2_TYPES);
        ALL_TYPES.addAll(TIER_3_TYPES);
        ALL_TYPES.addAll(groupA);
        ALL_TYPES.addAll(groupB);
        ALL_TYPES.addAll(groupC);
        ALL_TYPES.addAll(groupD);
        ALL_TYPES.addAll(groupE);
        ALL_TYPES.addAll(groupF);
        ALL_TYPES.addAll(groupG);
        ALL_TYPES.addAll(groupH);
        ALL_TYPES.addAll(EXTRA_TYPES_A);
        ALL_TYPES.addAll(EXTRA_TYPES_B);
        // Built only after ALL_TYPES is complete. A repeated id would overwrite the earlier entry,
        // but the ids here are distinct, giving 84 keys.
        TYPES_BY_ID = new HashMap();
        Iterator<ItemType> it = ALL_TYPES.iterator();
        while (it.hasNext()) {
            ItemType nextType = it.next();
            // nextType.id is a short, so put boxes it to Short, which fixes the key type every
            // lookup must use.
            TYPES_BY_ID.put(nextType.id, nextType);
        }
        // Starts as a separate copy of ALL_TYPES, so the removals below leave ALL_TYPES unchanged.
        SELECTABLE_TYPES = new ArrayList();
        SELECTABLE_TYPES.addAll(ALL_TYPES);
        // removeAll and remove match through equals, that is by id. remove resolves to
        // remove(Object) because TYPE_48 is an ItemType, not an int index.
        SELECTABLE_TYPES.removeAll(EXTRA_TYPES_A);
        SELECTABLE_TYPES.remove(TYPE_48);
        SELECTABLE_TYPES.remove(TYPE_49);
        SELECTABLE_TYPES.remove(TYPE_50);
        SELECTABLE_TYPES.removeAll(EXTRA_TYPES_B);
    }

    /**
     * i is narrowed to short, so values outside -32768 to 32767 wrap. For example, 65536 becomes
     * id 0 and would then equal TYPE_0.
     */
    public ItemType(int i, int i2, int i3) {
        this.id = (short) i;
        this.buyPrice = i2;
        this.sellPrice = i3;
    }

    @Override
    public final boolean equals(Object obj) {
        boolean z = false;
        // null and non-ItemType arguments give false; otherwise only id is compared. A
        // deserialized copy is therefore a different object but still equals the constant with the
        // same id.
        if (obj != null) {
            if (!(obj instanceof ItemType)) {
                return false;
            }
            if (this.id == ((ItemType)obj).id) {
                z = true;
            }
        }
        return z;
    }

    @Override
    public final int hashCode() {
        // Short.hashCode returns the value itself, e.g. 42 for TYPE_42, so equal ids always give
        // equal hashes.
        return Short.valueOf(this.id).hashCode();
    }
}
