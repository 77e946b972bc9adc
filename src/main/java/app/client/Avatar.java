/*
 * Builds the catalogue of orb skins once, at class initialisation, and decides whether a player
 * may wear one. The static block walks ProfileIcon.allIcons in order, creates one Avatar per icon
 * in ALL, and sets each skin's requirements from the text before the first underscore of its name
 * plus running counters, so requirements depend on icon order as well as on names. The named tier
 * constants are read from ALL after that block has run and are aliases of its entries, not
 * separate objects. isUnlocked combines the owned set, the price and server-only flags, an
 * achievement, and the level and seasonal counts into one answer. ALL's index is also the id that
 * EventRecord.read looks up.
 */
package app.client;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * One orb skin per ProfileIcon (same order, so ALL[i].type == ProfileIcon.allIcons[i]; the index
 * is what goes on the wire and into the database) with what it takes to wear it: a price in
 * coins, an achievement, a level, or a count of each of the twelve seasonal pickups
 * (ParticleKind.SEASONAL_KINDS). The shop tiers are fixed by icon family: misc is COMMON (first
 * 85) and SPECIAL (for sale), level/scifi/standard UNCOMMON (by level), special MYTHIC (seasonal
 * pickups, five to seven skins per season), plasma SEASONAL (for sale), tuber/fb EXCLUSIVE and
 * LEGENDARY (granted by the server); country, cartoon and achieve skins are in no tier.
 */
public final class Avatar {

    /**
     * The icon this skin shows. The static block splits its enum name at the first underscore to
     * pick the family, so the name's prefix, not a separate field, decides the skin's
     * requirements.
     */
    public final ProfileIcon type;
    /** -1 not for sale; -2 for sale, price not known yet; otherwise the price in coins. */
    public int price = -1;
    /** Achievement needed, or null. */
    public ItemType requiredItem;
    /**
     * -1 means no level gate. The static block hands out 2, 3, 4 and so on to level, scifi and
     * standard skins in ALL order, so the third such icon in ALL needs level 4. isUnlocked
     * compares this value with the player's level using >=.
     */
    public int requiredLevel = -1;
    // Seasonal pickups needed, in ParticleKind.SEASONAL_KINDS order; -1 = none.
    public int requiredEnergy = -1;
    /**
     * Season 1 count. It is set for the special skins from special_leaf up to the next season
     * start and, like its sibling fields, stays -1 on every other skin.
     */
    public int requiredPower = -1;
    /**
     * Season 2 count, for the special skins from special_christmas_tree up to the next start.
     */
    public int requiredDefense = -1;
    public int requiredSpeed = -1;
    public int requiredLuck = -1;
    public int requiredCharm = -1;
    public int requiredWisdom = -1;
    public int requiredStamina = -1;
    public int requiredVitality = -1;
    public int requiredAgility = -1;
    public int requiredMagic = -1;
    /**
     * Takes season 11, from special_drum onward. It also takes any season index that setSeasonal
     * receives outside 0..10, because that method sends every such value to its default branch.
     */
    public int requiredFortune = -1;
    /** Set for skins only the server grants or sells (no local requirement can be met); -1 = none. */
    public int requiredOther = -1;
    /** Guests cannot wear it. */
    public boolean requiresAccount;

    /** First skin of each season, in ParticleKind.SEASONAL_KINDS order. */
    private static final List<String> SEASON_STARTS = Arrays.asList("special_pumpkin", "special_leaf",
            "special_christmas_tree", "special_ice", "special_masks", "special_easter_garden", "special_flowers",
            "special_desert_planet", "special_cinamon", "special_summer_canopy", "special_moon_stars", "special_drum");

    /**
     * Indexed by skin id. EventRecord.read does ALL[input.readShort()], so a short outside
     * 0..length-1, including a negative one, throws ArrayIndexOutOfBoundsException there. The
     * array is created empty here and filled only by the static block below, which therefore has
     * to run before any constant further down reads from it.
     */
    public static final Avatar[] ALL = new Avatar[ProfileIcon.allIcons.length];
    static {
        // Running state for the walk below. level is the next level gate to hand out, starting at
        // 2. season is the current season index, -1 until the first SEASON_STARTS name. inSeason
        // is the position of the next special skin within its season. misc counts the misc skins
        // seen so far.
        int level = 2, season = -1, inSeason = 0, misc = 0;
        // Walks in allIcons order. Every counter above advances by position, so inserting or
        // reordering an icon shifts the level gates, the seasonal counts and the misc cut-off of
        // every icon after it.
        for (int i = 0; i < ALL.length; i++) {
            // The chained assignment stores the new skin in ALL and keeps a local handle. All
            // fields start at their declared defaults (-1, null, false), and each branch below
            // overwrites only what its family needs.
            Avatar a = ALL[i] = new Avatar(ProfileIcon.allIcons[i]);
            // name() is the declared enum constant name, unaffected by any toString override on
            // ProfileIcon.
            String name = a.type.name();
            // Family is the text before the first underscore: scifi_mars gives scifi, and
            // achievement_bubble gives achievement. A name with no underscore would make indexOf
            // return -1 and substring throw, which fails class initialisation, so every icon name
            // must contain one.
            String family = name.substring(0, name.indexOf('_'));
            // These are exact, case-sensitive string comparisons, so a family matches only when
            // the prefix is spelled the same character for character.
            if (family.equals("level") || family.equals("scifi") || family.equals("standard")) {
                // Post-increment: the first level, scifi or standard icon gets 2 and moves level
                // to 3, the second gets 3, and so on. The three families share this one counter,
                // and no other family touches it.
                a.requiredLevel = level++;
            } else if (family.equals("special")) {
                // A season start opens the next season and restarts the position, so the start
                // skin itself sits at position 0. contains uses equals, so the SEASON_STARTS entry
                // must match the enum name exactly for the season to advance.
                if (SEASON_STARTS.contains(name)) { season++; inSeason = 0; }
                // The count is 25 doubled per position: positions 0 to 6 give 25, 50, 100, 200,
                // 400, 800 and 1600. With five skins in a season, the last needs 400, and the next
                // start drops back to 25.
                a.setSeasonal(season, 25 << inSeason++);
            } else if (family.equals("plasma") || family.equals("achievement")
                    || (family.equals("misc") && misc++ >= 85)) {
                // Reached for every plasma and achievement skin and for misc skins past the 85th.
                // misc++ is evaluated only when the family is misc, because && short-circuits, and
                // the test compares the old value. Misc skins counted 0 to 84 therefore fail the
                // test, fall through to the next branch, match nothing there and stay free to
                // everyone. The 86th misc icon in ALL order is the first one for sale.
                a.price = -2;
                // Paired with price -2, so isUnlocked refuses this skin on either check, and only
                // an entry in the unlocked set lets a player wear it.
                a.requiredOther = 1;
            } else if (family.equals("tuber") || family.equals("fb") || family.equals("achieve")) {
                // tuber, fb and achieve skins keep price -1 (not for sale) but get requiredOther,
                // so isUnlocked returns false for them unless the unlocked set already holds them.
                // achieve is matched exactly, so achievement_bubble, whose family is achievement,
                // is taken by the branch above instead.
                a.requiredOther = 1;
            }
            // Derived last, from the fields set above. It is true for every sold or server-only
            // skin and false for level, scifi, standard and special skins and for families no
            // branch matched. Those unmatched families end with every requirement at -1, so
            // isUnlocked returns true for them for any player.
            a.requiresAccount = a.price != -1 || a.requiredOther != -1;
        }
    }

    /**
     * Java runs static initialisers in textual order, so this constant and every one below read
     * ALL after the loop has filled it. Moved above the static block, they would read null.
     */
    public static final Avatar DEFAULT = ALL[ProfileIcon.misc_none.ordinal()];

    /**
     * This is the same object as DEFAULT, since both read the same slot. The COMMON constants name
     * 85 misc skins, but whether a misc skin is free comes from its position among misc icons in
     * ALL, not from being listed here.
     */
    public static final Avatar COMMON_1 = ALL[ProfileIcon.misc_none.ordinal()];
    public static final Avatar COMMON_2 = ALL[ProfileIcon.misc_8ball.ordinal()];
    public static final Avatar COMMON_3 = ALL[ProfileIcon.misc_circuit.ordinal()];
    public static final Avatar COMMON_4 = ALL[ProfileIcon.misc_glossyball.ordinal()];
    public static final Avatar COMMON_5 = ALL[ProfileIcon.misc_lu.ordinal()];
    public static final Avatar COMMON_6 = ALL[ProfileIcon.misc_matrix.ordinal()];
    public static final Avatar COMMON_7 = ALL[ProfileIcon.misc_paint.ordinal()];
    public static final Avatar COMMON_8 = ALL[ProfileIcon.misc_soccer.ordinal()];
    public static final Avatar COMMON_9 = ALL[ProfileIcon.misc_warning.ordinal()];
    public static final Avatar COMMON_10 = ALL[ProfileIcon.misc_yinyang.ordinal()];
    public static final Avatar COMMON_11 = ALL[ProfileIcon.misc_doge.ordinal()];
    public static final Avatar COMMON_12 = ALL[ProfileIcon.misc_waffle.ordinal()];
    public static final Avatar COMMON_13 = ALL[ProfileIcon.misc_clock.ordinal()];
    public static final Avatar COMMON_14 = ALL[ProfileIcon.misc_no_smoking.ordinal()];
    public static final Avatar COMMON_15 = ALL[ProfileIcon.misc_pig.ordinal()];
    public static final Avatar COMMON_16 = ALL[ProfileIcon.misc_turtle.ordinal()];
    public static final Avatar COMMON_17 = ALL[ProfileIcon.misc_hell_doge.ordinal()];
    public static final Avatar COMMON_18 = ALL[ProfileIcon.misc_polkadots.ordinal()];
    public static final Avatar COMMON_19 = ALL[ProfileIcon.misc_polkadots2.ordinal()];
    public static final Avatar COMMON_20 = ALL[ProfileIcon.misc_wheel.ordinal()];
    public static final Avatar COMMON_21 = ALL[ProfileIcon.misc_compass.ordinal()];
    public static final Avatar COMMON_22 = ALL[ProfileIcon.misc_sanik.ordinal()];
    public static final Avatar COMMON_23 = ALL[ProfileIcon.misc_radiation.ordinal()];
    public static final Avatar COMMON_24 = ALL[ProfileIcon.misc_radar.ordinal()];
    public static final Avatar COMMON_25 = ALL[ProfileIcon.misc_creeper.ordinal()];
    public static final Avatar COMMON_26 = ALL[ProfileIcon.misc_biohazard.ordinal()];
    public static final Avatar COMMON_27 = ALL[ProfileIcon.misc_lambda.ordinal()];
    public static final Avatar COMMON_28 = ALL[ProfileIcon.misc_tesla.ordinal()];
    public static final Avatar COMMON_29 = ALL[ProfileIcon.misc_cheshire.ordinal()];
    public static final Avatar COMMON_30 = ALL[ProfileIcon.misc_jack.ordinal()];
    public static final Avatar COMMON_31 = ALL[ProfileIcon.misc_colors.ordinal()];
    public static final Avatar COMMON_32 = ALL[ProfileIcon.misc_baseball.ordinal()];
    public static final Avatar COMMON_33 = ALL[ProfileIcon.misc_basketball.ordinal()];
    public static final Avatar COMMON_34 = ALL[ProfileIcon.misc_beachball.ordinal()];
    public static final Avatar COMMON_35 = ALL[ProfileIcon.misc_doom.ordinal()];
    public static final Avatar COMMON_36 = ALL[ProfileIcon.misc_euro.ordinal()];
    public static final Avatar COMMON_37 = ALL[ProfileIcon.misc_eye.ordinal()];
    public static final Avatar COMMON_38 = ALL[ProfileIcon.misc_grumpy.ordinal()];
    public static final Avatar COMMON_39 = ALL[ProfileIcon.misc_lightning.ordinal()];
    public static final Avatar COMMON_40 = ALL[ProfileIcon.misc_pball.ordinal()];
    public static final Avatar COMMON_41 = ALL[ProfileIcon.misc_penny.ordinal()];
    public static final Avatar COMMON_42 = ALL[ProfileIcon.misc_peppermint.ordinal()];
    public static final Avatar COMMON_43 = ALL[ProfileIcon.misc_pineapple.ordinal()];
    public static final Avatar COMMON_44 = ALL[ProfileIcon.misc_poker.ordinal()];
    public static final Avatar COMMON_45 = ALL[ProfileIcon.misc_record.ordinal()];
    public static final Avatar COMMON_46 = ALL[ProfileIcon.misc_wheatley.ordinal()];
    public static final Avatar COMMON_47 = ALL[ProfileIcon.misc_clouds.ordinal()];
    public static final Avatar COMMON_48 = ALL[ProfileIcon.misc_crop.ordinal()];
    public static final Avatar COMMON_49 = ALL[ProfileIcon.misc_sauron.ordinal()];
    public static final Avatar COMMON_50 = ALL[ProfileIcon.misc_ship.ordinal()];
    public static final Avatar COMMON_51 = ALL[ProfileIcon.misc_wheel_car.ordinal()];
    public static final Avatar COMMON_52 = ALL[ProfileIcon.misc_zerg.ordinal()];
    public static final Avatar COMMON_53 = ALL[ProfileIcon.misc_rose.ordinal()];
    public static final Avatar COMMON_54 = ALL[ProfileIcon.misc_cd.ordinal()];
    public static final Avatar COMMON_55 = ALL[ProfileIcon.misc_chute.ordinal()];
    public static final Avatar COMMON_56 = ALL[ProfileIcon.misc_astro.ordinal()];
    public static final Avatar COMMON_57 = ALL[ProfileIcon.misc_chess.ordinal()];
    public static final Avatar COMMON_58 = ALL[ProfileIcon.misc_sign.ordinal()];
    public static final Avatar COMMON_59 = ALL[ProfileIcon.misc_trollface.ordinal()];
    public static final Avatar COMMON_60 = ALL[ProfileIcon.misc_megustaxcf.ordinal()];
    public static final Avatar COMMON_61 = ALL[ProfileIcon.misc_y.ordinal()];
    public static final Avatar COMMON_62 = ALL[ProfileIcon.misc_dragonball.ordinal()];
    public static final Avatar COMMON_63 = ALL[ProfileIcon.misc_stained.ordinal()];
    public static final Avatar COMMON_64 = ALL[ProfileIcon.misc_stained2.ordinal()];
    public static final Avatar COMMON_65 = ALL[ProfileIcon.misc_bauble.ordinal()];
    public static final Avatar COMMON_66 = ALL[ProfileIcon.misc_camo.ordinal()];
    public static final Avatar COMMON_67 = ALL[ProfileIcon.misc_bulb.ordinal()];
    public static final Avatar COMMON_68 = ALL[ProfileIcon.misc_spiderweb.ordinal()];
    public static final Avatar COMMON_69 = ALL[ProfileIcon.misc_rain.ordinal()];
    public static final Avatar COMMON_70 = ALL[ProfileIcon.misc_chomp_1.ordinal()];
    public static final Avatar COMMON_71 = ALL[ProfileIcon.misc_snow.ordinal()];
    public static final Avatar COMMON_72 = ALL[ProfileIcon.misc_awesome.ordinal()];
    public static final Avatar COMMON_73 = ALL[ProfileIcon.misc_pug.ordinal()];
    public static final Avatar COMMON_74 = ALL[ProfileIcon.misc_panda.ordinal()];
    public static final Avatar COMMON_75 = ALL[ProfileIcon.misc_biblethump.ordinal()];
    public static final Avatar COMMON_76 = ALL[ProfileIcon.misc_saw.ordinal()];
    public static final Avatar COMMON_77 = ALL[ProfileIcon.misc_penguin.ordinal()];
    public static final Avatar COMMON_78 = ALL[ProfileIcon.misc_heart.ordinal()];
    public static final Avatar COMMON_79 = ALL[ProfileIcon.misc_circuit_2.ordinal()];
    public static final Avatar COMMON_80 = ALL[ProfileIcon.misc_cookie.ordinal()];
    public static final Avatar COMMON_81 = ALL[ProfileIcon.misc_hourglass.ordinal()];
    public static final Avatar COMMON_82 = ALL[ProfileIcon.misc_mona.ordinal()];
    public static final Avatar COMMON_83 = ALL[ProfileIcon.misc_pointer.ordinal()];
    public static final Avatar COMMON_84 = ALL[ProfileIcon.misc_shield.ordinal()];
    public static final Avatar COMMON_85 = ALL[ProfileIcon.misc_pizza.ordinal()];
    /**
     * UNCOMMON covers scifi, level and standard skins. Their level gates come from their position
     * in ALL, so the numbers in these constant names say nothing about the level each skin needs.
     * If scifi_mercury is the first of those families in ALL, it needs level 2.
     */
    public static final Avatar UNCOMMON_1 = ALL[ProfileIcon.scifi_mercury.ordinal()];
    public static final Avatar UNCOMMON_2 = ALL[ProfileIcon.scifi_venus.ordinal()];
    public static final Avatar UNCOMMON_3 = ALL[ProfileIcon.scifi_earth.ordinal()];
    public static final Avatar UNCOMMON_4 = ALL[ProfileIcon.scifi_mars.ordinal()];
    public static final Avatar UNCOMMON_5 = ALL[ProfileIcon.scifi_saturn.ordinal()];
    public static final Avatar UNCOMMON_6 = ALL[ProfileIcon.scifi_jupiter.ordinal()];
    public static final Avatar UNCOMMON_7 = ALL[ProfileIcon.scifi_neptune.ordinal()];
    public static final Avatar UNCOMMON_8 = ALL[ProfileIcon.scifi_moon.ordinal()];
    public static final Avatar UNCOMMON_9 = ALL[ProfileIcon.scifi_planet1.ordinal()];
    public static final Avatar UNCOMMON_10 = ALL[ProfileIcon.scifi_planet2.ordinal()];
    public static final Avatar UNCOMMON_11 = ALL[ProfileIcon.scifi_planet3.ordinal()];
    public static final Avatar UNCOMMON_12 = ALL[ProfileIcon.scifi_pluto.ordinal()];
    public static final Avatar UNCOMMON_13 = ALL[ProfileIcon.scifi_sun.ordinal()];
    public static final Avatar UNCOMMON_14 = ALL[ProfileIcon.scifi_planet.ordinal()];
    public static final Avatar UNCOMMON_15 = ALL[ProfileIcon.scifi_deathstar.ordinal()];
    public static final Avatar UNCOMMON_16 = ALL[ProfileIcon.scifi_pastry_cat.ordinal()];
    public static final Avatar UNCOMMON_17 = ALL[ProfileIcon.scifi_galaxy.ordinal()];
    public static final Avatar UNCOMMON_18 = ALL[ProfileIcon.scifi_dust.ordinal()];
    public static final Avatar UNCOMMON_19 = ALL[ProfileIcon.scifi_dust_blue.ordinal()];
    public static final Avatar UNCOMMON_20 = ALL[ProfileIcon.scifi_dust_red.ordinal()];
    /**
     * The family is scifi, the prefix, so this skin is level-gated even though its name contains
     * plasma. Only a plasma prefix selects the priced branch.
     */
    public static final Avatar UNCOMMON_21 = ALL[ProfileIcon.scifi_plasma.ordinal()];
    public static final Avatar UNCOMMON_22 = ALL[ProfileIcon.scifi_comet.ordinal()];
    public static final Avatar UNCOMMON_23 = ALL[ProfileIcon.scifi_universe.ordinal()];
    public static final Avatar UNCOMMON_24 = ALL[ProfileIcon.scifi_prism_dust.ordinal()];
    public static final Avatar UNCOMMON_25 = ALL[ProfileIcon.scifi_callisto.ordinal()];
    public static final Avatar UNCOMMON_26 = ALL[ProfileIcon.scifi_vortex.ordinal()];
    public static final Avatar UNCOMMON_27 = ALL[ProfileIcon.scifi_line_sink.ordinal()];
    public static final Avatar UNCOMMON_28 = ALL[ProfileIcon.scifi_plasma_2.ordinal()];
    public static final Avatar UNCOMMON_29 = ALL[ProfileIcon.scifi_pink_hole.ordinal()];
    public static final Avatar UNCOMMON_30 = ALL[ProfileIcon.scifi_happy_stars.ordinal()];
    /**
     * level skins continue the same counter the scifi skins used; it does not restart per family.
     */
    public static final Avatar UNCOMMON_31 = ALL[ProfileIcon.level_earth.ordinal()];
    public static final Avatar UNCOMMON_32 = ALL[ProfileIcon.level_phoenix_fire.ordinal()];
    public static final Avatar UNCOMMON_33 = ALL[ProfileIcon.level_phoenix_electric.ordinal()];
    public static final Avatar UNCOMMON_34 = ALL[ProfileIcon.level_tapestry.ordinal()];
    public static final Avatar UNCOMMON_35 = ALL[ProfileIcon.level_scales.ordinal()];
    public static final Avatar UNCOMMON_36 = ALL[ProfileIcon.level_asteroids.ordinal()];
    public static final Avatar UNCOMMON_37 = ALL[ProfileIcon.level_dotty.ordinal()];
    public static final Avatar UNCOMMON_38 = ALL[ProfileIcon.level_leopard.ordinal()];
    public static final Avatar UNCOMMON_39 = ALL[ProfileIcon.level_fire_wings.ordinal()];
    public static final Avatar UNCOMMON_40 = ALL[ProfileIcon.level_dragon.ordinal()];
    public static final Avatar UNCOMMON_41 = ALL[ProfileIcon.level_bh.ordinal()];
    public static final Avatar UNCOMMON_42 = ALL[ProfileIcon.level_bamboo.ordinal()];
    public static final Avatar UNCOMMON_43 = ALL[ProfileIcon.level_bluepulse.ordinal()];
    public static final Avatar UNCOMMON_44 = ALL[ProfileIcon.level_fish.ordinal()];
    public static final Avatar UNCOMMON_45 = ALL[ProfileIcon.level_green_spinnie.ordinal()];
    public static final Avatar UNCOMMON_46 = ALL[ProfileIcon.level_tracks.ordinal()];
    public static final Avatar UNCOMMON_47 = ALL[ProfileIcon.level_telephone.ordinal()];
    public static final Avatar UNCOMMON_48 = ALL[ProfileIcon.level_missile.ordinal()];
    public static final Avatar UNCOMMON_49 = ALL[ProfileIcon.level_wall.ordinal()];
    public static final Avatar UNCOMMON_50 = ALL[ProfileIcon.level_spin_cats.ordinal()];
    public static final Avatar UNCOMMON_51 = ALL[ProfileIcon.level_bubbles.ordinal()];
    public static final Avatar UNCOMMON_52 = ALL[ProfileIcon.level_puzzle.ordinal()];
    public static final Avatar UNCOMMON_53 = ALL[ProfileIcon.level_bolts.ordinal()];
    public static final Avatar UNCOMMON_54 = ALL[ProfileIcon.level_mandala.ordinal()];
    public static final Avatar UNCOMMON_55 = ALL[ProfileIcon.level_wormhole.ordinal()];
    public static final Avatar UNCOMMON_56 = ALL[ProfileIcon.level_lock.ordinal()];
    public static final Avatar UNCOMMON_57 = ALL[ProfileIcon.level_eye.ordinal()];
    public static final Avatar UNCOMMON_58 = ALL[ProfileIcon.level_pencils.ordinal()];
    public static final Avatar UNCOMMON_59 = ALL[ProfileIcon.level_bat.ordinal()];
    public static final Avatar UNCOMMON_60 = ALL[ProfileIcon.level_cursors.ordinal()];
    public static final Avatar UNCOMMON_61 = ALL[ProfileIcon.level_galactic.ordinal()];
    /**
     * standard skins sit among the level skins here and take the same counter, so each needs one
     * level more than whichever gated icon comes just before it in ALL.
     */
    public static final Avatar UNCOMMON_62 = ALL[ProfileIcon.standard_cottoncandy.ordinal()];
    public static final Avatar UNCOMMON_63 = ALL[ProfileIcon.standard_jurassic.ordinal()];
    public static final Avatar UNCOMMON_64 = ALL[ProfileIcon.level_colorwheel.ordinal()];
    public static final Avatar UNCOMMON_65 = ALL[ProfileIcon.level_sunface.ordinal()];
    public static final Avatar UNCOMMON_66 = ALL[ProfileIcon.level_bee.ordinal()];
    public static final Avatar UNCOMMON_67 = ALL[ProfileIcon.level_shuriken.ordinal()];
    public static final Avatar UNCOMMON_68 = ALL[ProfileIcon.level_bow.ordinal()];
    public static final Avatar UNCOMMON_69 = ALL[ProfileIcon.level_copter.ordinal()];
    public static final Avatar UNCOMMON_70 = ALL[ProfileIcon.level_maze.ordinal()];
    public static final Avatar UNCOMMON_71 = ALL[ProfileIcon.level_arrow.ordinal()];
    public static final Avatar UNCOMMON_72 = ALL[ProfileIcon.level_eye_raptor.ordinal()];
    public static final Avatar UNCOMMON_73 = ALL[ProfileIcon.level_eyeball.ordinal()];
    public static final Avatar UNCOMMON_74 = ALL[ProfileIcon.level_shuriken_2.ordinal()];
    public static final Avatar UNCOMMON_75 = ALL[ProfileIcon.level_hammer.ordinal()];
    public static final Avatar UNCOMMON_76 = ALL[ProfileIcon.level_boo1.ordinal()];
    public static final Avatar UNCOMMON_77 = ALL[ProfileIcon.level_unicorn.ordinal()];
    public static final Avatar UNCOMMON_78 = ALL[ProfileIcon.level_tiger.ordinal()];
    public static final Avatar UNCOMMON_79 = ALL[ProfileIcon.level_smoke.ordinal()];
    public static final Avatar UNCOMMON_80 = ALL[ProfileIcon.level_shell.ordinal()];
    public static final Avatar UNCOMMON_81 = ALL[ProfileIcon.level_eye_2.ordinal()];
    public static final Avatar UNCOMMON_82 = ALL[ProfileIcon.level_moon_2.ordinal()];
    public static final Avatar UNCOMMON_83 = ALL[ProfileIcon.level_moon_1.ordinal()];
    public static final Avatar UNCOMMON_84 = ALL[ProfileIcon.level_green_embroider.ordinal()];
    public static final Avatar UNCOMMON_85 = ALL[ProfileIcon.level_spin_ribbon.ordinal()];
    public static final Avatar UNCOMMON_86 = ALL[ProfileIcon.level_nebgod.ordinal()];
    public static final Avatar UNCOMMON_87 = ALL[ProfileIcon.level_fractal.ordinal()];
    public static final Avatar UNCOMMON_88 = ALL[ProfileIcon.level_hand.ordinal()];
    public static final Avatar UNCOMMON_89 = ALL[ProfileIcon.level_firewheel.ordinal()];
    public static final Avatar UNCOMMON_90 = ALL[ProfileIcon.level_fireplane.ordinal()];
    public static final Avatar UNCOMMON_91 = ALL[ProfileIcon.level_portal.ordinal()];
    public static final Avatar UNCOMMON_92 = ALL[ProfileIcon.level_firepower.ordinal()];
    public static final Avatar UNCOMMON_93 = ALL[ProfileIcon.level_turtle.ordinal()];
    public static final Avatar UNCOMMON_94 = ALL[ProfileIcon.level_liquorice.ordinal()];
    public static final Avatar UNCOMMON_95 = ALL[ProfileIcon.level_prism_flower.ordinal()];
    public static final Avatar UNCOMMON_96 = ALL[ProfileIcon.level_illusion.ordinal()];
    public static final Avatar UNCOMMON_97 = ALL[ProfileIcon.level_shark.ordinal()];
    public static final Avatar UNCOMMON_98 = ALL[ProfileIcon.level_bluesun.ordinal()];
    public static final Avatar UNCOMMON_99 = ALL[ProfileIcon.level_plasma_comet.ordinal()];
    public static final Avatar UNCOMMON_100 = ALL[ProfileIcon.level_plasma.ordinal()];
    public static final Avatar UNCOMMON_101 = ALL[ProfileIcon.level_illusion_2.ordinal()];
    public static final Avatar UNCOMMON_102 = ALL[ProfileIcon.level_dragons.ordinal()];
    public static final Avatar UNCOMMON_103 = ALL[ProfileIcon.level_colorwheel_2.ordinal()];
    public static final Avatar UNCOMMON_104 = ALL[ProfileIcon.level_adze.ordinal()];
    public static final Avatar UNCOMMON_105 = ALL[ProfileIcon.level_leopard_2.ordinal()];
    public static final Avatar UNCOMMON_106 = ALL[ProfileIcon.level_fireflower.ordinal()];
    public static final Avatar UNCOMMON_107 = ALL[ProfileIcon.level_bird.ordinal()];
    public static final Avatar UNCOMMON_108 = ALL[ProfileIcon.level_hydra.ordinal()];
    public static final Avatar UNCOMMON_109 = ALL[ProfileIcon.level_skull.ordinal()];
    public static final Avatar UNCOMMON_110 = ALL[ProfileIcon.level_trident.ordinal()];
    public static final Avatar UNCOMMON_111 = ALL[ProfileIcon.level_plasma_ball_2.ordinal()];
    public static final Avatar UNCOMMON_112 = ALL[ProfileIcon.level_crab.ordinal()];
    public static final Avatar UNCOMMON_113 = ALL[ProfileIcon.level_spider.ordinal()];
    public static final Avatar UNCOMMON_114 = ALL[ProfileIcon.level_illusion_3.ordinal()];
    public static final Avatar UNCOMMON_115 = ALL[ProfileIcon.level_fidget.ordinal()];
    public static final Avatar UNCOMMON_116 = ALL[ProfileIcon.level_star.ordinal()];
    /**
     * LEGENDARY mixes tuber and fb skins. Both families take the requiredOther branch, so none of
     * them can be unlocked by level or pickups, only through the unlocked set.
     */
    public static final Avatar LEGENDARY_1 = ALL[ProfileIcon.tuber_fena23.ordinal()];
    public static final Avatar LEGENDARY_2 = ALL[ProfileIcon.tuber_koalaoso.ordinal()];
    public static final Avatar LEGENDARY_3 = ALL[ProfileIcon.tuber_a3.ordinal()];
    /**
     * fb is its own family prefix and is matched next to tuber in the same branch, so this skin is
     * server-only like its neighbours.
     */
    public static final Avatar LEGENDARY_4 = ALL[ProfileIcon.fb_espanol.ordinal()];
    public static final Avatar LEGENDARY_5 = ALL[ProfileIcon.tuber_juangui.ordinal()];
    public static final Avatar LEGENDARY_6 = ALL[ProfileIcon.fb_mundial.ordinal()];
    public static final Avatar LEGENDARY_7 = ALL[ProfileIcon.tuber_swag.ordinal()];
    public static final Avatar LEGENDARY_8 = ALL[ProfileIcon.tuber_victor.ordinal()];
    public static final Avatar LEGENDARY_9 = ALL[ProfileIcon.tuber_marioluigi.ordinal()];
    public static final Avatar LEGENDARY_10 = ALL[ProfileIcon.tuber_lom.ordinal()];
    public static final Avatar LEGENDARY_11 = ALL[ProfileIcon.tuber_blacky.ordinal()];
    public static final Avatar LEGENDARY_12 = ALL[ProfileIcon.tuber_rodrick.ordinal()];
    /**
     * MYTHIC is the special family. special_pumpkin is the first SEASON_STARTS name, so when
     * walked in ALL order it opens season 0 and needs 25 in requiredEnergy. The special skins
     * after it, up to special_leaf, need 50, 100, 200 and so on.
     */
    public static final Avatar MYTHIC_1 = ALL[ProfileIcon.special_pumpkin.ordinal()];
    public static final Avatar MYTHIC_2 = ALL[ProfileIcon.special_pumpkin_tree.ordinal()];
    public static final Avatar MYTHIC_3 = ALL[ProfileIcon.special_cat.ordinal()];
    public static final Avatar MYTHIC_4 = ALL[ProfileIcon.special_town.ordinal()];
    public static final Avatar MYTHIC_5 = ALL[ProfileIcon.special_cemetary.ordinal()];
    /**
     * Second season start. This opens season 1, whose counts go to requiredPower, again starting
     * from 25.
     */
    public static final Avatar MYTHIC_6 = ALL[ProfileIcon.special_leaf.ordinal()];
    public static final Avatar MYTHIC_7 = ALL[ProfileIcon.special_acorn.ordinal()];
    public static final Avatar MYTHIC_8 = ALL[ProfileIcon.special_cornucopia.ordinal()];
    public static final Avatar MYTHIC_9 = ALL[ProfileIcon.special_harvest.ordinal()];
    public static final Avatar MYTHIC_10 = ALL[ProfileIcon.special_autumn_tree.ordinal()];
    /**
     * Season 2 starts here, and requiredDefense holds its counts.
     */
    public static final Avatar MYTHIC_11 = ALL[ProfileIcon.special_christmas_tree.ordinal()];
    public static final Avatar MYTHIC_12 = ALL[ProfileIcon.special_christmas_wreath.ordinal()];
    public static final Avatar MYTHIC_13 = ALL[ProfileIcon.special_santa.ordinal()];
    public static final Avatar MYTHIC_14 = ALL[ProfileIcon.special_snow_globe.ordinal()];
    public static final Avatar MYTHIC_15 = ALL[ProfileIcon.special_snow.ordinal()];
    public static final Avatar MYTHIC_16 = ALL[ProfileIcon.special_gifts.ordinal()];
    /**
     * Season 3 opens, with counts in requiredSpeed.
     */
    public static final Avatar MYTHIC_17 = ALL[ProfileIcon.special_ice.ordinal()];
    public static final Avatar MYTHIC_18 = ALL[ProfileIcon.special_iceberg.ordinal()];
    public static final Avatar MYTHIC_19 = ALL[ProfileIcon.special_icicles.ordinal()];
    public static final Avatar MYTHIC_20 = ALL[ProfileIcon.special_igloo.ordinal()];
    public static final Avatar MYTHIC_21 = ALL[ProfileIcon.special_penguin.ordinal()];
    public static final Avatar MYTHIC_22 = ALL[ProfileIcon.special_snowleaf.ordinal()];
    public static final Avatar MYTHIC_23 = ALL[ProfileIcon.special_winter_tree.ordinal()];
    /**
     * Season 4 opens with special_masks, with counts in requiredLuck.
     */
    public static final Avatar MYTHIC_24 = ALL[ProfileIcon.special_masks.ordinal()];
    public static final Avatar MYTHIC_25 = ALL[ProfileIcon.special_mask_1.ordinal()];
    public static final Avatar MYTHIC_26 = ALL[ProfileIcon.special_mask_2.ordinal()];
    public static final Avatar MYTHIC_27 = ALL[ProfileIcon.special_feathers.ordinal()];
    public static final Avatar MYTHIC_28 = ALL[ProfileIcon.special_mask_3.ordinal()];
    /**
     * Season 5 opens, with counts in requiredCharm.
     */
    public static final Avatar MYTHIC_29 = ALL[ProfileIcon.special_easter_garden.ordinal()];
    public static final Avatar MYTHIC_30 = ALL[ProfileIcon.special_egg_basket.ordinal()];
    public static final Avatar MYTHIC_31 = ALL[ProfileIcon.special_easter_bunny.ordinal()];
    public static final Avatar MYTHIC_32 = ALL[ProfileIcon.special_eggs.ordinal()];
    public static final Avatar MYTHIC_33 = ALL[ProfileIcon.special_eggs_transparent.ordinal()];
    /**
     * Season 6 opens, with counts in requiredWisdom.
     */
    public static final Avatar MYTHIC_34 = ALL[ProfileIcon.special_flowers.ordinal()];
    public static final Avatar MYTHIC_35 = ALL[ProfileIcon.special_canopy.ordinal()];
    public static final Avatar MYTHIC_36 = ALL[ProfileIcon.special_grass.ordinal()];
    public static final Avatar MYTHIC_37 = ALL[ProfileIcon.special_ladybug.ordinal()];
    public static final Avatar MYTHIC_38 = ALL[ProfileIcon.special_butterfly.ordinal()];
    /**
     * Season 7 opens, with counts in requiredStamina.
     */
    public static final Avatar MYTHIC_39 = ALL[ProfileIcon.special_desert_planet.ordinal()];
    public static final Avatar MYTHIC_40 = ALL[ProfileIcon.special_space_cat.ordinal()];
    public static final Avatar MYTHIC_41 = ALL[ProfileIcon.special_satellite.ordinal()];
    public static final Avatar MYTHIC_42 = ALL[ProfileIcon.special_starfield.ordinal()];
    public static final Avatar MYTHIC_43 = ALL[ProfileIcon.special_galaxy.ordinal()];
    /**
     * Season 8 opens, with counts in requiredVitality. The SEASON_STARTS string must equal this
     * constant's name exactly, or the season would not advance and these skins would keep doubling
     * season 7's counts.
     */
    public static final Avatar MYTHIC_44 = ALL[ProfileIcon.special_cinamon.ordinal()];
    public static final Avatar MYTHIC_45 = ALL[ProfileIcon.special_cupcake.ordinal()];
    public static final Avatar MYTHIC_46 = ALL[ProfileIcon.special_gummy.ordinal()];
    public static final Avatar MYTHIC_47 = ALL[ProfileIcon.special_lollipop.ordinal()];
    public static final Avatar MYTHIC_48 = ALL[ProfileIcon.special_watermelon.ordinal()];
    /**
     * Season 9 opens, with counts in requiredAgility.
     */
    public static final Avatar MYTHIC_49 = ALL[ProfileIcon.special_summer_canopy.ordinal()];
    public static final Avatar MYTHIC_50 = ALL[ProfileIcon.special_oasis.ordinal()];
    public static final Avatar MYTHIC_51 = ALL[ProfileIcon.special_sunset.ordinal()];
    public static final Avatar MYTHIC_52 = ALL[ProfileIcon.special_wave.ordinal()];
    public static final Avatar MYTHIC_53 = ALL[ProfileIcon.special_sun.ordinal()];
    /**
     * Season 10 opens, with counts in requiredMagic, the last index that has its own case in
     * setSeasonal.
     */
    public static final Avatar MYTHIC_54 = ALL[ProfileIcon.special_moon_stars.ordinal()];
    public static final Avatar MYTHIC_55 = ALL[ProfileIcon.special_night_sky.ordinal()];
    public static final Avatar MYTHIC_56 = ALL[ProfileIcon.special_eiffel.ordinal()];
    public static final Avatar MYTHIC_57 = ALL[ProfileIcon.special_aurora.ordinal()];
    public static final Avatar MYTHIC_58 = ALL[ProfileIcon.special_earth_night.ordinal()];
    /**
     * Season 11 opens with special_drum. setSeasonal has no case 11, so its default branch stores
     * these counts in requiredFortune.
     */
    public static final Avatar MYTHIC_59 = ALL[ProfileIcon.special_drum.ordinal()];
    public static final Avatar MYTHIC_60 = ALL[ProfileIcon.special_guitar.ordinal()];
    public static final Avatar MYTHIC_61 = ALL[ProfileIcon.special_horn.ordinal()];
    public static final Avatar MYTHIC_62 = ALL[ProfileIcon.special_ocarina.ordinal()];
    public static final Avatar MYTHIC_63 = ALL[ProfileIcon.special_piano.ordinal()];
    /**
     * SPECIAL holds misc skins. Each is for sale only if at least 85 misc icons come before it in
     * ALL; otherwise the misc branch leaves it free, like the COMMON ones.
     */
    public static final Avatar SPECIAL_1 = ALL[ProfileIcon.misc_burger.ordinal()];
    public static final Avatar SPECIAL_2 = ALL[ProfileIcon.misc_donut.ordinal()];
    public static final Avatar SPECIAL_3 = ALL[ProfileIcon.misc_dragon.ordinal()];
    public static final Avatar SPECIAL_4 = ALL[ProfileIcon.misc_seal.ordinal()];
    public static final Avatar SPECIAL_5 = ALL[ProfileIcon.misc_woofer.ordinal()];
    public static final Avatar SPECIAL_6 = ALL[ProfileIcon.misc_spiral.ordinal()];
    public static final Avatar SPECIAL_7 = ALL[ProfileIcon.misc_spiral_2.ordinal()];
    public static final Avatar SPECIAL_8 = ALL[ProfileIcon.misc_round.ordinal()];
    public static final Avatar SPECIAL_9 = ALL[ProfileIcon.misc_devil_alien.ordinal()];
    public static final Avatar SPECIAL_10 = ALL[ProfileIcon.misc_comet.ordinal()];
    public static final Avatar SPECIAL_11 = ALL[ProfileIcon.misc_lightning_ball.ordinal()];
    public static final Avatar SPECIAL_12 = ALL[ProfileIcon.misc_foxy.ordinal()];
    public static final Avatar SPECIAL_13 = ALL[ProfileIcon.misc_tennis.ordinal()];
    public static final Avatar SPECIAL_14 = ALL[ProfileIcon.misc_atom.ordinal()];
    public static final Avatar SPECIAL_15 = ALL[ProfileIcon.misc_cat.ordinal()];
    public static final Avatar SPECIAL_16 = ALL[ProfileIcon.misc_dandelion.ordinal()];
    public static final Avatar SPECIAL_17 = ALL[ProfileIcon.misc_lion.ordinal()];
    public static final Avatar SPECIAL_18 = ALL[ProfileIcon.misc_potatocorn.ordinal()];
    public static final Avatar SPECIAL_19 = ALL[ProfileIcon.misc_ourboros.ordinal()];
    public static final Avatar SPECIAL_20 = ALL[ProfileIcon.misc_discoball.ordinal()];
    public static final Avatar SPECIAL_21 = ALL[ProfileIcon.misc_butterfly.ordinal()];
    public static final Avatar SPECIAL_22 = ALL[ProfileIcon.misc_bacteria.ordinal()];
    public static final Avatar SPECIAL_23 = ALL[ProfileIcon.misc_dinosaur.ordinal()];
    public static final Avatar SPECIAL_24 = ALL[ProfileIcon.misc_dinosaur_2.ordinal()];
    public static final Avatar SPECIAL_25 = ALL[ProfileIcon.misc_fire_ice.ordinal()];
    public static final Avatar SPECIAL_26 = ALL[ProfileIcon.misc_minion.ordinal()];
    public static final Avatar SPECIAL_27 = ALL[ProfileIcon.misc_spirit_wolf.ordinal()];
    public static final Avatar SPECIAL_28 = ALL[ProfileIcon.misc_bomb.ordinal()];
    public static final Avatar SPECIAL_29 = ALL[ProfileIcon.misc_torus.ordinal()];
    public static final Avatar SPECIAL_30 = ALL[ProfileIcon.misc_orange.ordinal()];
    public static final Avatar SPECIAL_31 = ALL[ProfileIcon.misc_static.ordinal()];
    public static final Avatar SPECIAL_32 = ALL[ProfileIcon.misc_buridog.ordinal()];
    public static final Avatar SPECIAL_33 = ALL[ProfileIcon.misc_whirlpool.ordinal()];
    public static final Avatar SPECIAL_34 = ALL[ProfileIcon.misc_turbine.ordinal()];
    public static final Avatar SPECIAL_35 = ALL[ProfileIcon.misc_magma.ordinal()];
    public static final Avatar SPECIAL_36 = ALL[ProfileIcon.misc_matrix_2.ordinal()];
    /**
     * The family is misc, so the word plasma in the name has no effect. The misc position rule
     * alone decides whether this skin is priced.
     */
    public static final Avatar SPECIAL_37 = ALL[ProfileIcon.misc_plasma_ball.ordinal()];
    public static final Avatar SPECIAL_38 = ALL[ProfileIcon.misc_beach.ordinal()];
    public static final Avatar SPECIAL_39 = ALL[ProfileIcon.misc_hamster.ordinal()];
    public static final Avatar SPECIAL_40 = ALL[ProfileIcon.misc_fish.ordinal()];
    public static final Avatar SPECIAL_41 = ALL[ProfileIcon.misc_fireball.ordinal()];
    public static final Avatar SPECIAL_42 = ALL[ProfileIcon.misc_checkers.ordinal()];
    public static final Avatar SPECIAL_43 = ALL[ProfileIcon.misc_arcadego.ordinal()];
    public static final Avatar SPECIAL_44 = ALL[ProfileIcon.misc_chicken.ordinal()];
    public static final Avatar SPECIAL_45 = ALL[ProfileIcon.misc_hole.ordinal()];
    public static final Avatar SPECIAL_46 = ALL[ProfileIcon.misc_oreo.ordinal()];
    public static final Avatar SPECIAL_47 = ALL[ProfileIcon.misc_rubiks.ordinal()];
    public static final Avatar SPECIAL_48 = ALL[ProfileIcon.misc_purple_smile.ordinal()];
    public static final Avatar SPECIAL_49 = ALL[ProfileIcon.misc_purple_planet.ordinal()];
    public static final Avatar SPECIAL_50 = ALL[ProfileIcon.misc_space.ordinal()];
    public static final Avatar SPECIAL_51 = ALL[ProfileIcon.misc_pulsar.ordinal()];
    public static final Avatar SPECIAL_52 = ALL[ProfileIcon.misc_blackhole.ordinal()];
    public static final Avatar SPECIAL_53 = ALL[ProfileIcon.misc_duck.ordinal()];
    public static final Avatar SPECIAL_54 = ALL[ProfileIcon.misc_amoeba.ordinal()];
    public static final Avatar SPECIAL_55 = ALL[ProfileIcon.misc_neb_es.ordinal()];
    public static final Avatar SPECIAL_56 = ALL[ProfileIcon.misc_christmas.ordinal()];
    public static final Avatar SPECIAL_57 = ALL[ProfileIcon.misc_neb.ordinal()];
    public static final Avatar SPECIAL_58 = ALL[ProfileIcon.misc_panda_2.ordinal()];
    public static final Avatar SPECIAL_59 = ALL[ProfileIcon.misc_cookie_2.ordinal()];
    public static final Avatar SPECIAL_60 = ALL[ProfileIcon.misc_bauble_2.ordinal()];
    public static final Avatar SPECIAL_61 = ALL[ProfileIcon.misc_neon.ordinal()];
    public static final Avatar SPECIAL_62 = ALL[ProfileIcon.misc_hearts.ordinal()];
    public static final Avatar SPECIAL_63 = ALL[ProfileIcon.misc_illusion.ordinal()];
    public static final Avatar SPECIAL_64 = ALL[ProfileIcon.misc_lion_face.ordinal()];
    public static final Avatar SPECIAL_65 = ALL[ProfileIcon.misc_cute.ordinal()];
    /**
     * SEASONAL is the plasma family. Every skin in it gets price -2 and requiredOther 1, whatever
     * the rest of its name.
     */
    public static final Avatar SEASONAL_1 = ALL[ProfileIcon.plasma_circles.ordinal()];
    public static final Avatar SEASONAL_2 = ALL[ProfileIcon.plasma_f1topdown.ordinal()];
    public static final Avatar SEASONAL_3 = ALL[ProfileIcon.plasma_face_1.ordinal()];
    public static final Avatar SEASONAL_4 = ALL[ProfileIcon.plasma_face_2.ordinal()];
    public static final Avatar SEASONAL_5 = ALL[ProfileIcon.plasma_face_3.ordinal()];
    public static final Avatar SEASONAL_6 = ALL[ProfileIcon.plasma_face_4.ordinal()];
    public static final Avatar SEASONAL_7 = ALL[ProfileIcon.plasma_face_5.ordinal()];
    public static final Avatar SEASONAL_8 = ALL[ProfileIcon.plasma_face_6.ordinal()];
    public static final Avatar SEASONAL_9 = ALL[ProfileIcon.plasma_face_7.ordinal()];
    public static final Avatar SEASONAL_10 = ALL[ProfileIcon.plasma_face_8.ordinal()];
    public static final Avatar SEASONAL_11 = ALL[ProfileIcon.plasma_face_9.ordinal()];
    public static final Avatar SEASONAL_12 = ALL[ProfileIcon.plasma_happy_stars.ordinal()];
    public static final Avatar SEASONAL_13 = ALL[ProfileIcon.plasma_peacock.ordinal()];
    public static final Avatar SEASONAL_14 = ALL[ProfileIcon.plasma_plane.ordinal()];
    public static final Avatar SEASONAL_15 = ALL[ProfileIcon.plasma_reel.ordinal()];
    public static final Avatar SEASONAL_16 = ALL[ProfileIcon.plasma_space.ordinal()];
    public static final Avatar SEASONAL_17 = ALL[ProfileIcon.plasma_purpleplanetstars.ordinal()];
    public static final Avatar SEASONAL_18 = ALL[ProfileIcon.plasma_pulsar.ordinal()];
    public static final Avatar SEASONAL_19 = ALL[ProfileIcon.plasma_bulb_1.ordinal()];
    public static final Avatar SEASONAL_20 = ALL[ProfileIcon.plasma_bulb_2.ordinal()];
    public static final Avatar SEASONAL_21 = ALL[ProfileIcon.plasma_bulb_3.ordinal()];
    public static final Avatar SEASONAL_22 = ALL[ProfileIcon.plasma_bulb_4.ordinal()];
    public static final Avatar SEASONAL_23 = ALL[ProfileIcon.plasma_bulb_5.ordinal()];
    public static final Avatar SEASONAL_24 = ALL[ProfileIcon.plasma_bulb_6.ordinal()];
    public static final Avatar SEASONAL_25 = ALL[ProfileIcon.plasma_bulb_7.ordinal()];
    public static final Avatar SEASONAL_26 = ALL[ProfileIcon.plasma_bulb_8.ordinal()];
    public static final Avatar SEASONAL_27 = ALL[ProfileIcon.plasma_bulb_9.ordinal()];
    public static final Avatar SEASONAL_28 = ALL[ProfileIcon.plasma_wormhole.ordinal()];
    public static final Avatar SEASONAL_29 = ALL[ProfileIcon.plasma_coin.ordinal()];
    public static final Avatar SEASONAL_30 = ALL[ProfileIcon.plasma_clouds.ordinal()];
    public static final Avatar SEASONAL_31 = ALL[ProfileIcon.plasma_zoom.ordinal()];
    public static final Avatar SEASONAL_32 = ALL[ProfileIcon.plasma_clock.ordinal()];
    public static final Avatar SEASONAL_33 = ALL[ProfileIcon.plasma_glowstars.ordinal()];
    public static final Avatar SEASONAL_34 = ALL[ProfileIcon.plasma_metal.ordinal()];
    public static final Avatar SEASONAL_35 = ALL[ProfileIcon.plasma_neurons.ordinal()];
    public static final Avatar SEASONAL_36 = ALL[ProfileIcon.plasma_shuttle.ordinal()];
    public static final Avatar SEASONAL_37 = ALL[ProfileIcon.plasma_space_2.ordinal()];
    public static final Avatar SEASONAL_38 = ALL[ProfileIcon.plasma_bouncing_ball.ordinal()];
    public static final Avatar SEASONAL_39 = ALL[ProfileIcon.plasma_tesselation.ordinal()];
    public static final Avatar SEASONAL_40 = ALL[ProfileIcon.plasma_earth.ordinal()];
    public static final Avatar SEASONAL_41 = ALL[ProfileIcon.plasma_firework.ordinal()];
    public static final Avatar SEASONAL_42 = ALL[ProfileIcon.plasma_brain.ordinal()];
    public static final Avatar SEASONAL_43 = ALL[ProfileIcon.plasma_dish.ordinal()];
    public static final Avatar SEASONAL_44 = ALL[ProfileIcon.plasma_skull.ordinal()];
    public static final Avatar SEASONAL_45 = ALL[ProfileIcon.plasma_fireball.ordinal()];
    public static final Avatar SEASONAL_46 = ALL[ProfileIcon.plasma_phoenix.ordinal()];
    public static final Avatar SEASONAL_47 = ALL[ProfileIcon.plasma_unicorn.ordinal()];
    public static final Avatar SEASONAL_48 = ALL[ProfileIcon.plasma_blue_spinnie.ordinal()];
    public static final Avatar SEASONAL_49 = ALL[ProfileIcon.plasma_fawkes.ordinal()];
    public static final Avatar SEASONAL_50 = ALL[ProfileIcon.plasma_fist.ordinal()];
    public static final Avatar SEASONAL_51 = ALL[ProfileIcon.plasma_red_spinnies.ordinal()];
    public static final Avatar SEASONAL_52 = ALL[ProfileIcon.plasma_shark.ordinal()];
    public static final Avatar SEASONAL_53 = ALL[ProfileIcon.plasma_ufo.ordinal()];
    public static final Avatar SEASONAL_54 = ALL[ProfileIcon.plasma_eye.ordinal()];
    public static final Avatar SEASONAL_55 = ALL[ProfileIcon.plasma_ra.ordinal()];
    public static final Avatar SEASONAL_56 = ALL[ProfileIcon.plasma_dot_illusion.ordinal()];
    public static final Avatar SEASONAL_57 = ALL[ProfileIcon.plasma_binary.ordinal()];
    public static final Avatar SEASONAL_58 = ALL[ProfileIcon.plasma_chip_ship.ordinal()];
    public static final Avatar SEASONAL_59 = ALL[ProfileIcon.plasma_invaders.ordinal()];
    public static final Avatar SEASONAL_60 = ALL[ProfileIcon.plasma_letters_a.ordinal()];
    public static final Avatar SEASONAL_61 = ALL[ProfileIcon.plasma_letters_b.ordinal()];
    public static final Avatar SEASONAL_62 = ALL[ProfileIcon.plasma_letters_c.ordinal()];
    public static final Avatar SEASONAL_63 = ALL[ProfileIcon.plasma_letters_d.ordinal()];
    public static final Avatar SEASONAL_64 = ALL[ProfileIcon.plasma_letters_e.ordinal()];
    public static final Avatar SEASONAL_65 = ALL[ProfileIcon.plasma_letters_f.ordinal()];
    public static final Avatar SEASONAL_66 = ALL[ProfileIcon.plasma_letters_g.ordinal()];
    public static final Avatar SEASONAL_67 = ALL[ProfileIcon.plasma_letters_h.ordinal()];
    public static final Avatar SEASONAL_68 = ALL[ProfileIcon.plasma_letters_i.ordinal()];
    public static final Avatar SEASONAL_69 = ALL[ProfileIcon.plasma_letters_j.ordinal()];
    public static final Avatar SEASONAL_70 = ALL[ProfileIcon.plasma_letters_k.ordinal()];
    public static final Avatar SEASONAL_71 = ALL[ProfileIcon.plasma_letters_l.ordinal()];
    public static final Avatar SEASONAL_72 = ALL[ProfileIcon.plasma_letters_m.ordinal()];
    public static final Avatar SEASONAL_73 = ALL[ProfileIcon.plasma_letters_n.ordinal()];
    public static final Avatar SEASONAL_74 = ALL[ProfileIcon.plasma_letters_o.ordinal()];
    public static final Avatar SEASONAL_75 = ALL[ProfileIcon.plasma_letters_p.ordinal()];
    public static final Avatar SEASONAL_76 = ALL[ProfileIcon.plasma_letters_q.ordinal()];
    public static final Avatar SEASONAL_77 = ALL[ProfileIcon.plasma_letters_r.ordinal()];
    public static final Avatar SEASONAL_78 = ALL[ProfileIcon.plasma_letters_s.ordinal()];
    public static final Avatar SEASONAL_79 = ALL[ProfileIcon.plasma_letters_t.ordinal()];
    public static final Avatar SEASONAL_80 = ALL[ProfileIcon.plasma_letters_u.ordinal()];
    public static final Avatar SEASONAL_81 = ALL[ProfileIcon.plasma_letters_v.ordinal()];
    public static final Avatar SEASONAL_82 = ALL[ProfileIcon.plasma_letters_w.ordinal()];
    public static final Avatar SEASONAL_83 = ALL[ProfileIcon.plasma_letters_x.ordinal()];
    public static final Avatar SEASONAL_84 = ALL[ProfileIcon.plasma_letters_y.ordinal()];
    public static final Avatar SEASONAL_85 = ALL[ProfileIcon.plasma_letters_z.ordinal()];
    public static final Avatar SEASONAL_86 = ALL[ProfileIcon.plasma_pickaxe.ordinal()];
    /**
     * The prefix before the first underscore is plasma, so this skin takes the priced branch like
     * the rest of the list.
     */
    public static final Avatar SEASONAL_87 = ALL[ProfileIcon.plasma_plasma.ordinal()];
    public static final Avatar SEASONAL_88 = ALL[ProfileIcon.plasma_bee.ordinal()];
    public static final Avatar SEASONAL_89 = ALL[ProfileIcon.plasma_spinster.ordinal()];
    public static final Avatar SEASONAL_90 = ALL[ProfileIcon.plasma_pizzacutter.ordinal()];
    public static final Avatar SEASONAL_91 = ALL[ProfileIcon.plasma_fossil.ordinal()];
    public static final Avatar SEASONAL_92 = ALL[ProfileIcon.plasma_swirls.ordinal()];
    public static final Avatar SEASONAL_93 = ALL[ProfileIcon.plasma_yinyang.ordinal()];
    public static final Avatar SEASONAL_94 = ALL[ProfileIcon.plasma_tank.ordinal()];
    /**
     * achievement_bubble is filed under SEASONAL and priced like plasma, because its family,
     * achievement, shares the plasma branch.
     */
    public static final Avatar SEASONAL_95 = ALL[ProfileIcon.achievement_bubble.ordinal()];
    public static final Avatar SEASONAL_96 = ALL[ProfileIcon.plasma_alien.ordinal()];
    public static final Avatar SEASONAL_97 = ALL[ProfileIcon.plasma_wings.ordinal()];
    public static final Avatar SEASONAL_98 = ALL[ProfileIcon.plasma_horse.ordinal()];
    public static final Avatar SEASONAL_99 = ALL[ProfileIcon.plasma_fidget.ordinal()];
    public static final Avatar SEASONAL_100 = ALL[ProfileIcon.plasma_artifact.ordinal()];
    public static final Avatar SEASONAL_101 = ALL[ProfileIcon.plasma_fidget2.ordinal()];
    /**
     * EXCLUSIVE is tuber and fb again, server-only like the LEGENDARY set. The split between these
     * two tiers comes only from these lists, not from any field.
     */
    public static final Avatar EXCLUSIVE_1 = ALL[ProfileIcon.tuber_rouvel.ordinal()];
    public static final Avatar EXCLUSIVE_2 = ALL[ProfileIcon.tuber_gaara.ordinal()];
    public static final Avatar EXCLUSIVE_3 = ALL[ProfileIcon.tuber_johnny.ordinal()];
    public static final Avatar EXCLUSIVE_4 = ALL[ProfileIcon.tuber_agnosia.ordinal()];
    public static final Avatar EXCLUSIVE_5 = ALL[ProfileIcon.tuber_benitez.ordinal()];
    public static final Avatar EXCLUSIVE_6 = ALL[ProfileIcon.tuber_badboy.ordinal()];
    public static final Avatar EXCLUSIVE_7 = ALL[ProfileIcon.tuber_piedra.ordinal()];
    public static final Avatar EXCLUSIVE_8 = ALL[ProfileIcon.tuber_bruxo.ordinal()];
    public static final Avatar EXCLUSIVE_9 = ALL[ProfileIcon.tuber_john.ordinal()];
    public static final Avatar EXCLUSIVE_10 = ALL[ProfileIcon.tuber_kamikaze.ordinal()];
    public static final Avatar EXCLUSIVE_11 = ALL[ProfileIcon.tuber_gago.ordinal()];
    /**
     * fb_brasil takes the same branch as the tuber skins around it.
     */
    public static final Avatar EXCLUSIVE_12 = ALL[ProfileIcon.fb_brasil.ordinal()];
    public static final Avatar EXCLUSIVE_13 = ALL[ProfileIcon.tuber_maro.ordinal()];
    public static final Avatar EXCLUSIVE_14 = ALL[ProfileIcon.tuber_maroo.ordinal()];
    public static final Avatar EXCLUSIVE_15 = ALL[ProfileIcon.tuber_blarp.ordinal()];
    public static final Avatar EXCLUSIVE_16 = ALL[ProfileIcon.tuber_rowdy.ordinal()];
    public static final Avatar EXCLUSIVE_17 = ALL[ProfileIcon.tuber_ghost.ordinal()];
    public static final Avatar EXCLUSIVE_18 = ALL[ProfileIcon.tuber_pronebulous.ordinal()];
    public static final Avatar EXCLUSIVE_19 = ALL[ProfileIcon.tuber_gokhan.ordinal()];
    public static final Avatar EXCLUSIVE_20 = ALL[ProfileIcon.tuber_celso.ordinal()];
    public static final Avatar EXCLUSIVE_21 = ALL[ProfileIcon.tuber_ken.ordinal()];
    public static final Avatar EXCLUSIVE_22 = ALL[ProfileIcon.tuber_zaygod.ordinal()];
    public static final Avatar EXCLUSIVE_23 = ALL[ProfileIcon.tuber_kings.ordinal()];
    public static final Avatar EXCLUSIVE_24 = ALL[ProfileIcon.tuber_trex.ordinal()];
    public static final Avatar EXCLUSIVE_25 = ALL[ProfileIcon.tuber_cheetah.ordinal()];
    public static final Avatar EXCLUSIVE_26 = ALL[ProfileIcon.tuber_neiker.ordinal()];

    /**
     * The constructor is public, so other code can build an Avatar outside ALL. Since equals is
     * not overridden, such an instance never equals the one in ALL, so an unlocked set holding it
     * will not unlock the ALL entry, and its requirement fields keep their -1 defaults unless set
     * by hand.
     */
    public Avatar(ProfileIcon type) {
        // Only the icon is fixed here; everything else is filled in afterwards by the static
        // block, or stays at its default.
        this.type = type;
    }

    /**
     * Maps a season index to that season's pickup field. Indices 0 to 10 each have a case, and the
     * default branch takes 11 together with any other value, including -1, the value season holds
     * before the first start.
     */
    private void setSeasonal(int season, int count) {
        switch (season) {
            case 0: requiredEnergy = count; break;
            case 1: requiredPower = count; break;
            case 2: requiredDefense = count; break;
            case 3: requiredSpeed = count; break;
            case 4: requiredLuck = count; break;
            case 5: requiredCharm = count; break;
            case 6: requiredWisdom = count; break;
            case 7: requiredStamina = count; break;
            case 8: requiredVitality = count; break;
            case 9: requiredAgility = count; break;
            case 10: requiredMagic = count; break;
            // Reached for index 11 and also for any index beyond the twelve seasons, so such
            // counts overwrite requiredFortune.
            default: requiredFortune = count; break;
        }
    }

    /**
     * -1 means no requirement and always passes; otherwise the player's count must reach the
     * required value. For example, with 50 required, 49 fails and 50 passes.
     */
    private static boolean reached(int required, int have) {
        return required == -1 || have >= required;
    }

    /**
     * True when the skin is in unlocked (bought or granted), or is not for sale and every
     * requirement it has is met: the achievement is in achievements, level and each seasonal
     * pickup count reach the required value.
     */
    public static boolean isUnlocked(Avatar a, Set unlocked, Set achievements, int level,
                                     int energy, int power, int defense, int speed, int luck, int charm,
                                     int wisdom, int stamina, int vitality, int agility, int magic, int fortune) {
        // Ownership wins over everything else. contains relies on Avatar's inherited identity
        // equals, so the set must hold the instances from ALL. A null set simply skips this check.
        if (unlocked != null && unlocked.contains(a)) return true;
        // Anything for sale, including price -2 (price unknown), or server-only stops here. For
        // those skins only ownership counts, whatever the player's level or pickups.
        if (a.price != -1 || a.requiredOther != -1) return false;
        // A required achievement combined with a null achievements set counts as missing, so the
        // skin stays locked.
        if (a.requiredItem != null && (achievements == null || !achievements.contains(a.requiredItem))) return false;
        // Every gate must pass, and the && chain stops at the first one that fails. The seasonal
        // arguments are positional ints in the field order above, so passing them in another order
        // still compiles but compares the wrong counts. For example, a skin with requiredPower 100
        // returns false when power is 99, at any level.
        return reached(a.requiredLevel, level) && reached(a.requiredEnergy, energy) && reached(a.requiredPower, power)
                && reached(a.requiredDefense, defense) && reached(a.requiredSpeed, speed) && reached(a.requiredLuck, luck)
                && reached(a.requiredCharm, charm) && reached(a.requiredWisdom, wisdom) && reached(a.requiredStamina, stamina)
                && reached(a.requiredVitality, vitality) && reached(a.requiredAgility, agility)
                && reached(a.requiredMagic, magic) && reached(a.requiredFortune, fortune);
    }

    /**
     * Used wherever a skin is printed or concatenated into a string, for example in logs.
     */
    @Override
    public String toString() {
        // Returns the enum constant's name, the same text the static block splits at '_' to find
        // the family.
        return type.name();
    }
}
