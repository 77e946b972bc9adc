/*
 * Builds seven shared lists of Avatar constants once, when the class is first initialized, with
 * one list per static ItemCatalog instance. The static fields are created first, in declaration
 * order. The static block then appends constants to each instance's items list, so every list is
 * filled before outside code can read it. After all appends, four lists are reordered with
 * MemberComparator instances built with the arguments 2 to 5. The common, legendary and special
 * lists keep the order in which they were appended.
 */
package ads;

import app.client.Avatar;
import app.clan.ui.MemberComparator;

import java.util.ArrayList;
import java.util.Collections;

/**
 * An instance is just a wrapper around one list, and only the static block below fills lists. The
 * seven shared catalogs are therefore the populated ones, and any catalog made later through the
 * public constructor starts empty.
 */
public final class ItemCatalog {

	/**
	 * Gets COMMON_1 through COMMON_85: 85 appends in rising numeric order, spread across the
	 * static block. It is never sorted, so its final order is the append order, and moving an add
	 * line moves that constant in the list.
	 */
	public static final ItemCatalog common = new ItemCatalog();

	/**
	 * Gets UNCOMMON_1 through UNCOMMON_116 (116 appends) and is then re-sorted with
	 * MemberComparator(4). Its final order comes from that comparator, not from where the add
	 * lines sit.
	 */
	public static final ItemCatalog uncommon = new ItemCatalog();

	/**
	 * Gets LEGENDARY_1 through LEGENDARY_12 in rising order and is not sorted afterwards.
	 */
	public static final ItemCatalog legendary = new ItemCatalog();
	
	/**
	 * Gets MYTHIC_1 through MYTHIC_63 and is then sorted with MemberComparator(5).
	 */
	public static final ItemCatalog mythic = new ItemCatalog();

	/**
	 * Gets SPECIAL_1 through SPECIAL_65 in rising order and, like common and legendary, keeps its
	 * append order.
	 */
	public static final ItemCatalog special = new ItemCatalog();

	/**
	 * Gets SEASONAL_1 through SEASONAL_101 and is then sorted with MemberComparator(3).
	 */
	public static final ItemCatalog seasonal = new ItemCatalog();

	/**
	 * Gets EXCLUSIVE_1 through EXCLUSIVE_26 in a single run and is then sorted with
	 * MemberComparator(2).
	 */
	public static final ItemCatalog exclusive = new ItemCatalog();
	
	static {
		// Static initializers run in textual order, so this block runs once, after the seven
		// fields above are assigned. The first access to any of the lists from another class
		// triggers this initialization. The JVM serializes class initialization, so a thread
		// reaching the class normally waits until every list is filled.
		common.items.add(Avatar.COMMON_1);
		common.items.add(Avatar.COMMON_2);
		common.items.add(Avatar.COMMON_3);
		common.items.add(Avatar.COMMON_4);
		common.items.add(Avatar.COMMON_5);
		common.items.add(Avatar.COMMON_6);
		common.items.add(Avatar.COMMON_7);
		common.items.add(Avatar.COMMON_8);
		common.items.add(Avatar.COMMON_9);
		common.items.add(Avatar.COMMON_10);
		common.items.add(Avatar.COMMON_11);
		common.items.add(Avatar.COMMON_12);
		common.items.add(Avatar.COMMON_13);
		common.items.add(Avatar.COMMON_14);
		common.items.add(Avatar.COMMON_15);
		common.items.add(Avatar.COMMON_16);
		// Legendary appends are split across the block, and legendary is never sorted. Its final
		// order is 1 and 2 here, then 3 and 4, then 5, then 6 to 11, then 12. That order is rising
		// only because each later add uses a higher number.
		legendary.items.add(Avatar.LEGENDARY_1);
		legendary.items.add(Avatar.LEGENDARY_2);
		
		// This run supplies uncommon entries 1 to 52 of 116. Uncommon is sorted at the end, so a
		// new uncommon add placed anywhere before the sort calls gives the same final order.
		uncommon.items.add(Avatar.UNCOMMON_1);
		uncommon.items.add(Avatar.UNCOMMON_2);
		uncommon.items.add(Avatar.UNCOMMON_3);
		uncommon.items.add(Avatar.UNCOMMON_4);
		uncommon.items.add(Avatar.UNCOMMON_5);
		uncommon.items.add(Avatar.UNCOMMON_6);
		uncommon.items.add(Avatar.UNCOMMON_7);
		uncommon.items.add(Avatar.UNCOMMON_8);
		uncommon.items.add(Avatar.UNCOMMON_9);
		uncommon.items.add(Avatar.UNCOMMON_10);
		uncommon.items.add(Avatar.UNCOMMON_11);
		uncommon.items.add(Avatar.UNCOMMON_12);
		uncommon.items.add(Avatar.UNCOMMON_13);
		uncommon.items.add(Avatar.UNCOMMON_14);
		uncommon.items.add(Avatar.UNCOMMON_15);
		uncommon.items.add(Avatar.UNCOMMON_16);
		uncommon.items.add(Avatar.UNCOMMON_17);
		uncommon.items.add(Avatar.UNCOMMON_18);
		uncommon.items.add(Avatar.UNCOMMON_19);
		uncommon.items.add(Avatar.UNCOMMON_20);
		uncommon.items.add(Avatar.UNCOMMON_21);
		uncommon.items.add(Avatar.UNCOMMON_22);
		uncommon.items.add(Avatar.UNCOMMON_23);
		uncommon.items.add(Avatar.UNCOMMON_24);
		uncommon.items.add(Avatar.UNCOMMON_25);
		uncommon.items.add(Avatar.UNCOMMON_26);
		uncommon.items.add(Avatar.UNCOMMON_27);
		uncommon.items.add(Avatar.UNCOMMON_28);
		uncommon.items.add(Avatar.UNCOMMON_29);
		uncommon.items.add(Avatar.UNCOMMON_30);
		uncommon.items.add(Avatar.UNCOMMON_31);
		uncommon.items.add(Avatar.UNCOMMON_32);
		uncommon.items.add(Avatar.UNCOMMON_33);
		uncommon.items.add(Avatar.UNCOMMON_34);
		uncommon.items.add(Avatar.UNCOMMON_35);
		uncommon.items.add(Avatar.UNCOMMON_36);
		uncommon.items.add(Avatar.UNCOMMON_37);
		uncommon.items.add(Avatar.UNCOMMON_38);
		uncommon.items.add(Avatar.UNCOMMON_39);
		uncommon.items.add(Avatar.UNCOMMON_40);
		uncommon.items.add(Avatar.UNCOMMON_41);
		uncommon.items.add(Avatar.UNCOMMON_42);
		uncommon.items.add(Avatar.UNCOMMON_43);
		uncommon.items.add(Avatar.UNCOMMON_44);
		uncommon.items.add(Avatar.UNCOMMON_45);
		uncommon.items.add(Avatar.UNCOMMON_46);
		uncommon.items.add(Avatar.UNCOMMON_47);
		uncommon.items.add(Avatar.UNCOMMON_48);
		uncommon.items.add(Avatar.UNCOMMON_49);
		uncommon.items.add(Avatar.UNCOMMON_50);
		uncommon.items.add(Avatar.UNCOMMON_51);
		uncommon.items.add(Avatar.UNCOMMON_52);
		// Common resumes at COMMON_17. Because ArrayList.add appends, COMMON_n sits at index n
		// minus one as long as each COMMON_n is added once and in rising order, which the block
		// keeps. For example, COMMON_17 lands at index 16.
		common.items.add(Avatar.COMMON_17);
		common.items.add(Avatar.COMMON_18);
		common.items.add(Avatar.COMMON_19);
		common.items.add(Avatar.COMMON_20);
		common.items.add(Avatar.COMMON_21);
		common.items.add(Avatar.COMMON_22);
		common.items.add(Avatar.COMMON_23);
		common.items.add(Avatar.COMMON_24);
		common.items.add(Avatar.COMMON_25);
		common.items.add(Avatar.COMMON_26);
		common.items.add(Avatar.COMMON_27);
		common.items.add(Avatar.COMMON_28);
		// Uncommon resumes at UNCOMMON_53, directly after the first run ended at 52.
		uncommon.items.add(Avatar.UNCOMMON_53);
		uncommon.items.add(Avatar.UNCOMMON_54);
		uncommon.items.add(Avatar.UNCOMMON_55);
		uncommon.items.add(Avatar.UNCOMMON_56);
		uncommon.items.add(Avatar.UNCOMMON_57);
		uncommon.items.add(Avatar.UNCOMMON_58);
		// Seasonal entries 1 to 86 arrive in this one run, and the other 15 are scattered below.
		// The MemberComparator(3) sort at the end decides their final order.
		seasonal.items.add(Avatar.SEASONAL_1);
		seasonal.items.add(Avatar.SEASONAL_2);
		seasonal.items.add(Avatar.SEASONAL_3);
		seasonal.items.add(Avatar.SEASONAL_4);
		seasonal.items.add(Avatar.SEASONAL_5);
		seasonal.items.add(Avatar.SEASONAL_6);
		seasonal.items.add(Avatar.SEASONAL_7);
		seasonal.items.add(Avatar.SEASONAL_8);
		seasonal.items.add(Avatar.SEASONAL_9);
		seasonal.items.add(Avatar.SEASONAL_10);
		seasonal.items.add(Avatar.SEASONAL_11);
		seasonal.items.add(Avatar.SEASONAL_12);
		seasonal.items.add(Avatar.SEASONAL_13);
		seasonal.items.add(Avatar.SEASONAL_14);
		seasonal.items.add(Avatar.SEASONAL_15);
		seasonal.items.add(Avatar.SEASONAL_16);
		seasonal.items.add(Avatar.SEASONAL_17);
		seasonal.items.add(Avatar.SEASONAL_18);
		seasonal.items.add(Avatar.SEASONAL_19);
		seasonal.items.add(Avatar.SEASONAL_20);
		seasonal.items.add(Avatar.SEASONAL_21);
		seasonal.items.add(Avatar.SEASONAL_22);
		seasonal.items.add(Avatar.SEASONAL_23);
		seasonal.items.add(Avatar.SEASONAL_24);
		seasonal.items.add(Avatar.SEASONAL_25);
		seasonal.items.add(Avatar.SEASONAL_26);
		seasonal.items.add(Avatar.SEASONAL_27);
		seasonal.items.add(Avatar.SEASONAL_28);
		seasonal.items.add(Avatar.SEASONAL_29);
		seasonal.items.add(Avatar.SEASONAL_30);
		seasonal.items.add(Avatar.SEASONAL_31);
		seasonal.items.add(Avatar.SEASONAL_32);
		seasonal.items.add(Avatar.SEASONAL_33);
		seasonal.items.add(Avatar.SEASONAL_34);
		seasonal.items.add(Avatar.SEASONAL_35);
		seasonal.items.add(Avatar.SEASONAL_36);
		seasonal.items.add(Avatar.SEASONAL_37);
		seasonal.items.add(Avatar.SEASONAL_38);
		seasonal.items.add(Avatar.SEASONAL_39);
		seasonal.items.add(Avatar.SEASONAL_40);
		seasonal.items.add(Avatar.SEASONAL_41);
		seasonal.items.add(Avatar.SEASONAL_42);
		seasonal.items.add(Avatar.SEASONAL_43);
		seasonal.items.add(Avatar.SEASONAL_44);
		seasonal.items.add(Avatar.SEASONAL_45);
		seasonal.items.add(Avatar.SEASONAL_46);
		seasonal.items.add(Avatar.SEASONAL_47);
		seasonal.items.add(Avatar.SEASONAL_48);
		seasonal.items.add(Avatar.SEASONAL_49);
		seasonal.items.add(Avatar.SEASONAL_50);
		seasonal.items.add(Avatar.SEASONAL_51);
		seasonal.items.add(Avatar.SEASONAL_52);
		seasonal.items.add(Avatar.SEASONAL_53);
		seasonal.items.add(Avatar.SEASONAL_54);
		seasonal.items.add(Avatar.SEASONAL_55);
		seasonal.items.add(Avatar.SEASONAL_56);
		seasonal.items.add(Avatar.SEASONAL_57);
		seasonal.items.add(Avatar.SEASONAL_58);
		seasonal.items.add(Avatar.SEASONAL_59);
		seasonal.items.add(Avatar.SEASONAL_60);
		seasonal.items.add(Avatar.SEASONAL_61);
		seasonal.items.add(Avatar.SEASONAL_62);
		seasonal.items.add(Avatar.SEASONAL_63);
		seasonal.items.add(Avatar.SEASONAL_64);
		seasonal.items.add(Avatar.SEASONAL_65);
		seasonal.items.add(Avatar.SEASONAL_66);
		seasonal.items.add(Avatar.SEASONAL_67);
		seasonal.items.add(Avatar.SEASONAL_68);
		seasonal.items.add(Avatar.SEASONAL_69);
		seasonal.items.add(Avatar.SEASONAL_70);
		seasonal.items.add(Avatar.SEASONAL_71);
		seasonal.items.add(Avatar.SEASONAL_72);
		seasonal.items.add(Avatar.SEASONAL_73);
		seasonal.items.add(Avatar.SEASONAL_74);
		seasonal.items.add(Avatar.SEASONAL_75);
		seasonal.items.add(Avatar.SEASONAL_76);
		seasonal.items.add(Avatar.SEASONAL_77);
		seasonal.items.add(Avatar.SEASONAL_78);
		seasonal.items.add(Avatar.SEASONAL_79);
		seasonal.items.add(Avatar.SEASONAL_80);
		seasonal.items.add(Avatar.SEASONAL_81);
		seasonal.items.add(Avatar.SEASONAL_82);
		seasonal.items.add(Avatar.SEASONAL_83);
		seasonal.items.add(Avatar.SEASONAL_84);
		seasonal.items.add(Avatar.SEASONAL_85);
		seasonal.items.add(Avatar.SEASONAL_86);

		// From here the block interleaves appends to several catalogs. Each line targets its own
		// list, so the interleaving changes only the relative order within a list, never which
		// list a constant lands in.
		common.items.add(Avatar.COMMON_29);
		common.items.add(Avatar.COMMON_30);
		common.items.add(Avatar.COMMON_31);
		common.items.add(Avatar.COMMON_32);
		uncommon.items.add(Avatar.UNCOMMON_59);
		seasonal.items.add(Avatar.SEASONAL_87);
		seasonal.items.add(Avatar.SEASONAL_88);
		common.items.add(Avatar.COMMON_33);
		uncommon.items.add(Avatar.UNCOMMON_60);
		uncommon.items.add(Avatar.UNCOMMON_61);
		common.items.add(Avatar.COMMON_34);
		uncommon.items.add(Avatar.UNCOMMON_62);
		common.items.add(Avatar.COMMON_35);
		uncommon.items.add(Avatar.UNCOMMON_63);
		common.items.add(Avatar.COMMON_36);
		uncommon.items.add(Avatar.UNCOMMON_64);
		uncommon.items.add(Avatar.UNCOMMON_65);
		seasonal.items.add(Avatar.SEASONAL_89);
		common.items.add(Avatar.COMMON_37);
		common.items.add(Avatar.COMMON_38);
		legendary.items.add(Avatar.LEGENDARY_3);
		legendary.items.add(Avatar.LEGENDARY_4);
		common.items.add(Avatar.COMMON_39);
		uncommon.items.add(Avatar.UNCOMMON_66);
		legendary.items.add(Avatar.LEGENDARY_5);
		uncommon.items.add(Avatar.UNCOMMON_67);
		common.items.add(Avatar.COMMON_40);
		common.items.add(Avatar.COMMON_41);
		common.items.add(Avatar.COMMON_42);
		uncommon.items.add(Avatar.UNCOMMON_68);
		common.items.add(Avatar.COMMON_43);
		uncommon.items.add(Avatar.UNCOMMON_69);
		uncommon.items.add(Avatar.UNCOMMON_70);
		common.items.add(Avatar.COMMON_44);
		common.items.add(Avatar.COMMON_45);
		common.items.add(Avatar.COMMON_46);
		common.items.add(Avatar.COMMON_47);
		common.items.add(Avatar.COMMON_48);
		common.items.add(Avatar.COMMON_49);
		uncommon.items.add(Avatar.UNCOMMON_71);
		uncommon.items.add(Avatar.UNCOMMON_72);
		// Mythic entries arrive in runs of five to fifteen constants across the block. All 63 are
		// reordered by the MemberComparator(5) sort, so where a run sits has no effect on the
		// result.
		mythic.items.add(Avatar.MYTHIC_1);
		mythic.items.add(Avatar.MYTHIC_2);
		mythic.items.add(Avatar.MYTHIC_3);
		mythic.items.add(Avatar.MYTHIC_4);
		mythic.items.add(Avatar.MYTHIC_5);
		seasonal.items.add(Avatar.SEASONAL_90);
		uncommon.items.add(Avatar.UNCOMMON_73);
		seasonal.items.add(Avatar.SEASONAL_91);
		common.items.add(Avatar.COMMON_50);
		common.items.add(Avatar.COMMON_51);
		common.items.add(Avatar.COMMON_52);
		common.items.add(Avatar.COMMON_53);
		common.items.add(Avatar.COMMON_54);
		uncommon.items.add(Avatar.UNCOMMON_74);
		seasonal.items.add(Avatar.SEASONAL_92);
		seasonal.items.add(Avatar.SEASONAL_93);
		common.items.add(Avatar.COMMON_55);
		common.items.add(Avatar.COMMON_56);
		uncommon.items.add(Avatar.UNCOMMON_75);
		seasonal.items.add(Avatar.SEASONAL_94);
		seasonal.items.add(Avatar.SEASONAL_95);
		common.items.add(Avatar.COMMON_57);
		mythic.items.add(Avatar.MYTHIC_6);
		mythic.items.add(Avatar.MYTHIC_7);
		mythic.items.add(Avatar.MYTHIC_8);
		mythic.items.add(Avatar.MYTHIC_9);
		mythic.items.add(Avatar.MYTHIC_10);
		common.items.add(Avatar.COMMON_58);
		common.items.add(Avatar.COMMON_59);
		common.items.add(Avatar.COMMON_60);
		common.items.add(Avatar.COMMON_61);
		seasonal.items.add(Avatar.SEASONAL_96);
		uncommon.items.add(Avatar.UNCOMMON_76);
		uncommon.items.add(Avatar.UNCOMMON_77);
		uncommon.items.add(Avatar.UNCOMMON_78);

		uncommon.items.add(Avatar.UNCOMMON_79);
		uncommon.items.add(Avatar.UNCOMMON_80);
		uncommon.items.add(Avatar.UNCOMMON_81);
		uncommon.items.add(Avatar.UNCOMMON_82);
		// Legendary jumps here from 5 to a run of 6 through 11, leaving only LEGENDARY_12 for
		// later.
		legendary.items.add(Avatar.LEGENDARY_6);
		legendary.items.add(Avatar.LEGENDARY_7);
		legendary.items.add(Avatar.LEGENDARY_8);
		legendary.items.add(Avatar.LEGENDARY_9);
		legendary.items.add(Avatar.LEGENDARY_10);
		legendary.items.add(Avatar.LEGENDARY_11);

		// Special is filled mostly in this stretch. The one COMMON_62 append in the middle changes
		// only common, so special still gets SPECIAL_1 to SPECIAL_32 in unbroken order.
		special.items.add(Avatar.SPECIAL_1);
		special.items.add(Avatar.SPECIAL_2);
		special.items.add(Avatar.SPECIAL_3);
		special.items.add(Avatar.SPECIAL_4);
		special.items.add(Avatar.SPECIAL_5);
		special.items.add(Avatar.SPECIAL_6);
		special.items.add(Avatar.SPECIAL_7);
		special.items.add(Avatar.SPECIAL_8);
		special.items.add(Avatar.SPECIAL_9);
		special.items.add(Avatar.SPECIAL_10);
		special.items.add(Avatar.SPECIAL_11);
		special.items.add(Avatar.SPECIAL_12);
		special.items.add(Avatar.SPECIAL_13);
		special.items.add(Avatar.SPECIAL_14);
		common.items.add(Avatar.COMMON_62);
		special.items.add(Avatar.SPECIAL_15);
		special.items.add(Avatar.SPECIAL_16);
		special.items.add(Avatar.SPECIAL_17);
		special.items.add(Avatar.SPECIAL_18);
		special.items.add(Avatar.SPECIAL_19);
		special.items.add(Avatar.SPECIAL_20);
		special.items.add(Avatar.SPECIAL_21);
		special.items.add(Avatar.SPECIAL_22);
		special.items.add(Avatar.SPECIAL_23);
		special.items.add(Avatar.SPECIAL_24);
		special.items.add(Avatar.SPECIAL_25);
		special.items.add(Avatar.SPECIAL_26);
		special.items.add(Avatar.SPECIAL_27);
		special.items.add(Avatar.SPECIAL_28);
		special.items.add(Avatar.SPECIAL_29);
		special.items.add(Avatar.SPECIAL_30);
		special.items.add(Avatar.SPECIAL_31);
		special.items.add(Avatar.SPECIAL_32);
		mythic.items.add(Avatar.MYTHIC_11);
		mythic.items.add(Avatar.MYTHIC_12);
		mythic.items.add(Avatar.MYTHIC_13);
		mythic.items.add(Avatar.MYTHIC_14);
		mythic.items.add(Avatar.MYTHIC_15);
		mythic.items.add(Avatar.MYTHIC_16);
		common.items.add(Avatar.COMMON_63);
		common.items.add(Avatar.COMMON_64);
		mythic.items.add(Avatar.MYTHIC_17);
		mythic.items.add(Avatar.MYTHIC_18);
		mythic.items.add(Avatar.MYTHIC_19);
		mythic.items.add(Avatar.MYTHIC_20);
		mythic.items.add(Avatar.MYTHIC_21);
		mythic.items.add(Avatar.MYTHIC_22);
		mythic.items.add(Avatar.MYTHIC_23);
		special.items.add(Avatar.SPECIAL_33);
		special.items.add(Avatar.SPECIAL_34);
		special.items.add(Avatar.SPECIAL_35);
		special.items.add(Avatar.SPECIAL_36);
		special.items.add(Avatar.SPECIAL_37);

		common.items.add(Avatar.COMMON_65);
		uncommon.items.add(Avatar.UNCOMMON_83);
		common.items.add(Avatar.COMMON_66);
		common.items.add(Avatar.COMMON_67);
		common.items.add(Avatar.COMMON_68);
		common.items.add(Avatar.COMMON_69);
		common.items.add(Avatar.COMMON_70);
		common.items.add(Avatar.COMMON_71);
		common.items.add(Avatar.COMMON_72);
		common.items.add(Avatar.COMMON_73);
		common.items.add(Avatar.COMMON_74);
		common.items.add(Avatar.COMMON_75);
		common.items.add(Avatar.COMMON_76);
		common.items.add(Avatar.COMMON_77);
		common.items.add(Avatar.COMMON_78);
		common.items.add(Avatar.COMMON_79);
		special.items.add(Avatar.SPECIAL_38);
		special.items.add(Avatar.SPECIAL_39);
		seasonal.items.add(Avatar.SEASONAL_97);
		uncommon.items.add(Avatar.UNCOMMON_84);
		common.items.add(Avatar.COMMON_80);
		seasonal.items.add(Avatar.SEASONAL_98);
		uncommon.items.add(Avatar.UNCOMMON_85);
		uncommon.items.add(Avatar.UNCOMMON_86);
		uncommon.items.add(Avatar.UNCOMMON_87);
		uncommon.items.add(Avatar.UNCOMMON_88);
		mythic.items.add(Avatar.MYTHIC_24);
		mythic.items.add(Avatar.MYTHIC_25);
		mythic.items.add(Avatar.MYTHIC_26);
		mythic.items.add(Avatar.MYTHIC_27);
		mythic.items.add(Avatar.MYTHIC_28);
		mythic.items.add(Avatar.MYTHIC_29);
		mythic.items.add(Avatar.MYTHIC_30);
		mythic.items.add(Avatar.MYTHIC_31);
		mythic.items.add(Avatar.MYTHIC_32);
		mythic.items.add(Avatar.MYTHIC_33);
		mythic.items.add(Avatar.MYTHIC_34);
		mythic.items.add(Avatar.MYTHIC_35);
		mythic.items.add(Avatar.MYTHIC_36);
		mythic.items.add(Avatar.MYTHIC_37);
		mythic.items.add(Avatar.MYTHIC_38);
		uncommon.items.add(Avatar.UNCOMMON_89);
		uncommon.items.add(Avatar.UNCOMMON_90);
		uncommon.items.add(Avatar.UNCOMMON_91);
		uncommon.items.add(Avatar.UNCOMMON_92);
		special.items.add(Avatar.SPECIAL_40);
		special.items.add(Avatar.SPECIAL_41);
		special.items.add(Avatar.SPECIAL_42);
		special.items.add(Avatar.SPECIAL_43);
		mythic.items.add(Avatar.MYTHIC_39);
		mythic.items.add(Avatar.MYTHIC_40);
		mythic.items.add(Avatar.MYTHIC_41);
		mythic.items.add(Avatar.MYTHIC_42);
		mythic.items.add(Avatar.MYTHIC_43);
		special.items.add(Avatar.SPECIAL_44);
		special.items.add(Avatar.SPECIAL_45);
		special.items.add(Avatar.SPECIAL_46);
		special.items.add(Avatar.SPECIAL_47);
		special.items.add(Avatar.SPECIAL_48);
		uncommon.items.add(Avatar.UNCOMMON_93);
		uncommon.items.add(Avatar.UNCOMMON_94);
		seasonal.items.add(Avatar.SEASONAL_99);
		uncommon.items.add(Avatar.UNCOMMON_95);
		uncommon.items.add(Avatar.UNCOMMON_96);
		uncommon.items.add(Avatar.UNCOMMON_97);
		uncommon.items.add(Avatar.UNCOMMON_98);
		uncommon.items.add(Avatar.UNCOMMON_99);
		common.items.add(Avatar.COMMON_81);
		common.items.add(Avatar.COMMON_82);
		special.items.add(Avatar.SPECIAL_49);
		special.items.add(Avatar.SPECIAL_50);
		special.items.add(Avatar.SPECIAL_51);
		special.items.add(Avatar.SPECIAL_52);
		special.items.add(Avatar.SPECIAL_53);
		mythic.items.add(Avatar.MYTHIC_44);
		mythic.items.add(Avatar.MYTHIC_45);
		mythic.items.add(Avatar.MYTHIC_46);
		mythic.items.add(Avatar.MYTHIC_47);
		mythic.items.add(Avatar.MYTHIC_48);
		uncommon.items.add(Avatar.UNCOMMON_100);
		uncommon.items.add(Avatar.UNCOMMON_101);
		uncommon.items.add(Avatar.UNCOMMON_102);
		special.items.add(Avatar.SPECIAL_54);
		special.items.add(Avatar.SPECIAL_55);
		special.items.add(Avatar.SPECIAL_56);
		mythic.items.add(Avatar.MYTHIC_49);
		mythic.items.add(Avatar.MYTHIC_50);
		mythic.items.add(Avatar.MYTHIC_51);
		mythic.items.add(Avatar.MYTHIC_52);
		mythic.items.add(Avatar.MYTHIC_53);
		seasonal.items.add(Avatar.SEASONAL_100);
		uncommon.items.add(Avatar.UNCOMMON_103);
		uncommon.items.add(Avatar.UNCOMMON_104);
		uncommon.items.add(Avatar.UNCOMMON_105);
		special.items.add(Avatar.SPECIAL_57);
		special.items.add(Avatar.SPECIAL_58);
		special.items.add(Avatar.SPECIAL_59);
		mythic.items.add(Avatar.MYTHIC_54);
		mythic.items.add(Avatar.MYTHIC_55);
		mythic.items.add(Avatar.MYTHIC_56);
		mythic.items.add(Avatar.MYTHIC_57);
		mythic.items.add(Avatar.MYTHIC_58);
		mythic.items.add(Avatar.MYTHIC_59);
		mythic.items.add(Avatar.MYTHIC_60);
		mythic.items.add(Avatar.MYTHIC_61);
		mythic.items.add(Avatar.MYTHIC_62);
		mythic.items.add(Avatar.MYTHIC_63);
		uncommon.items.add(Avatar.UNCOMMON_106);
		uncommon.items.add(Avatar.UNCOMMON_107);
		uncommon.items.add(Avatar.UNCOMMON_108);
		special.items.add(Avatar.SPECIAL_60);
		special.items.add(Avatar.SPECIAL_61);
		special.items.add(Avatar.SPECIAL_62);
		
		// All 26 exclusive constants are appended together. The MemberComparator(2) sort below
		// reorders this list, so their order here does not last.
		exclusive.items.add(Avatar.EXCLUSIVE_1);
		exclusive.items.add(Avatar.EXCLUSIVE_2);
		exclusive.items.add(Avatar.EXCLUSIVE_3);
		exclusive.items.add(Avatar.EXCLUSIVE_4);
		exclusive.items.add(Avatar.EXCLUSIVE_5);
		exclusive.items.add(Avatar.EXCLUSIVE_6);
		exclusive.items.add(Avatar.EXCLUSIVE_7);
		exclusive.items.add(Avatar.EXCLUSIVE_8);
		exclusive.items.add(Avatar.EXCLUSIVE_9);
		exclusive.items.add(Avatar.EXCLUSIVE_10);
		exclusive.items.add(Avatar.EXCLUSIVE_11);
		exclusive.items.add(Avatar.EXCLUSIVE_12);
		exclusive.items.add(Avatar.EXCLUSIVE_13);
		exclusive.items.add(Avatar.EXCLUSIVE_14);
		exclusive.items.add(Avatar.EXCLUSIVE_15);
		exclusive.items.add(Avatar.EXCLUSIVE_16);
		exclusive.items.add(Avatar.EXCLUSIVE_17);
		exclusive.items.add(Avatar.EXCLUSIVE_18);
		exclusive.items.add(Avatar.EXCLUSIVE_19);
		exclusive.items.add(Avatar.EXCLUSIVE_20);
		exclusive.items.add(Avatar.EXCLUSIVE_21);
		exclusive.items.add(Avatar.EXCLUSIVE_22);
		exclusive.items.add(Avatar.EXCLUSIVE_23);
		exclusive.items.add(Avatar.EXCLUSIVE_24);
		exclusive.items.add(Avatar.EXCLUSIVE_25);
		exclusive.items.add(Avatar.EXCLUSIVE_26);

		// These last appends must stay above the sort calls. An uncommon, seasonal, mythic or
		// exclusive add placed after them would end up at the tail of an otherwise sorted list.
		common.items.add(Avatar.COMMON_83);
		common.items.add(Avatar.COMMON_84);
		common.items.add(Avatar.COMMON_85);

		seasonal.items.add(Avatar.SEASONAL_101);
		uncommon.items.add(Avatar.UNCOMMON_109);
		uncommon.items.add(Avatar.UNCOMMON_110);

		legendary.items.add(Avatar.LEGENDARY_12);

		special.items.add(Avatar.SPECIAL_63);

		uncommon.items.add(Avatar.UNCOMMON_111);
		uncommon.items.add(Avatar.UNCOMMON_112);
		uncommon.items.add(Avatar.UNCOMMON_113);
		uncommon.items.add(Avatar.UNCOMMON_114);

		special.items.add(Avatar.SPECIAL_64);
		special.items.add(Avatar.SPECIAL_65);

		uncommon.items.add(Avatar.UNCOMMON_115);
		uncommon.items.add(Avatar.UNCOMMON_116);
		
		// Collections.sort is stable, so constants that the comparator ranks as equal keep their
		// append order, and it sorts the shared list in place. If the comparator throws on these
		// elements, the error surfaces as an ExceptionInInitializerError and the class cannot be
		// used.
		Collections.sort(exclusive.items, new MemberComparator(2));
		// Each sorted catalog gets its own comparator instance. The constructor argument is the
		// only difference between the four sort calls.
		Collections.sort(seasonal.items, new MemberComparator(3));
		Collections.sort(uncommon.items, new MemberComparator(4));
		Collections.sort(mythic.items, new MemberComparator(5));
	}

	/**
	 * This is a raw ArrayList, so element types are not checked at compile time. The reference is
	 * final, but the list is public and mutable: any caller can add, remove or reorder entries in
	 * the shared catalogs after initialization.
	 */
	public final ArrayList items;

	/**
	 * Each instance gets its own new list, so the seven shared catalogs never share contents.
	 */
	public ItemCatalog() {
		this.items = new ArrayList<>();
	}

}
