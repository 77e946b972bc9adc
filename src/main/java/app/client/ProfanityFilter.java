/*
 * Holds two word sets, built once when the class loads and read through its static fields. The
 * static block fills a local set through repeated C2_2.s calls plus one direct add, then copies it
 * into BLOCKLIST and RESTRICTED_NAMES. Each copy then receives its own extra entries. Both are
 * HashSets of strings, so each word is stored once and membership tests use exact, case-sensitive
 * String equality.
 */
package app.client;

import com.google.android.gms.internal.ads.C2_2;

import java.util.HashSet;

/**
 * Abstract and with only static members, so it cannot be instantiated directly and serves only as
 * a holder for the two sets.
 */
public abstract class ProfanityFilter {

    /**
     * Raw HashSet holding the local set's contents plus the entries added to it after the copy.
     */
    public static final HashSet BLOCKLIST;
            /**
             * The local set's contents plus Admin, Administrator and GameMaster. It lacks suche,
             * chupo, chupa and girlfriend, which only BLOCKLIST receives.
             */
            public static final HashSet RESTRICTED_NAMES;

    static {
        // Local working set that both public sets copy from. Words placed here reach both sets,
        // while words added after the copies reach only one.
        HashSet set = new HashSet();
        C2_2.s(set, "sex", "feucht", "fuck",
                "vagina");
        // Escaped entries are compared with String.equals, so their characters must be kept
        // exactly as written when editing.
        C2_2.s(set, "penis", "\u00ec\u2039\u0153\u00eb\u00b0\u0153", "\u00ec\u2039\u0153\u00ed\u0152\u201d",
                "\u00ec\u201d\u00a8\u00eb\u00b0\u0153");
        C2_2.s(set, "\u00ec\u201d\u00a8\u00eb\u00b9\u00a8", "\u00ec\u201d\u00a8\u00ed\u0152\u201d",
                "\u00eb\u00b3\u2018\u00ec\u2039\u00a0", "\u00e3\u2026\u201a\u00e3\u2026\u2026");
        C2_2.s(set, "\u00e3\u2026\u201e", "\u00e3\u201e\u00b1\u00e3\u2026\u2026\u00e3\u201e\u00b2",
                "\u00eb\u2039\u02c6\u00ec\u2022\u00a0\u00eb\u00af\u00b8", "\u00ec\u2022\u00a0\u00eb\u00af\u00b8");
        C2_2.s(set, "\u00ea\u00b8\u02c6\u00eb\u00a7\u02c6", "\u00eb\u2039\u02c6\u00eb\u00af\u00b8",
                "\u00eb\u2039\u02c6\u00ea\u00b8\u00b0\u00eb\u00af\u00b8", "\u00e3\u201e\u00b7\u00e3\u2026\u0160");
        C2_2.s(set, "\u00ea\u00b0\u0153\u00ea\u00b0\u201e\u00eb\u201a\u02dc",
                "\u00ec\u00a2\u2026\u00ea\u00b0\u201e\u00eb\u201a\u02dc",
                "\u00ec\u00a2\u2020\u00ea\u00b0\u201e\u00eb\u201a\u02dc", "\u00ea\u00b0\u02c6\u00eb\u00b3\u00b4");
        C2_2.s(set, "\u00eb\u201c\u00b1\u00ec\u2039\u00a0", "\u00eb\u00a7\u00a4\u00ea\u00b5\u00ad\u00eb\u2026\u00b8",
                "\u00eb\u00af\u00b8\u00ec\u00b9\u0153\u00eb\u2020\u02c6",
                "\u00eb\u00af\u00b8\u00ec\u00b9\u0153\u00eb\u2026\u201e");
        C2_2.s(set, "\u00eb\u00b3\u00b4\u00ec\u00a7\u20ac", "\u00eb\u00b9\u00a0\u00ea\u00b0\u20ac",
                "\u00eb\u00b9\u00a8\u00ed\u2020\u00b5", "\u00ec\u2013\u2018\u00eb\u2020\u02c6");
        C2_2.s(set, "\u00ec\u2014\u00a0\u00ec\u00b0\u00bd", "\u00ec\u2014\u00bc\u00eb\u00b3\u2018",
                "\u00ec\u02dc\u02dc\u00eb\u00b3\u2018", "\u00ec\u2022\u00a0\u00eb\u00b9\u201e");
        C2_2.s(set, "\u00ec\u00a0\u2022\u00eb\u00b0\u2022\u00ec\u2022\u201e", "\u00ec\u00a0\u00a0\u00ec\u017e\u00a5",
                "\u00ec\u00a0\u0153\u00ea\u00b8\u00b0\u00eb\u017e\u201e", "\u00ec\u00a2\u2020");
        C2_2.s(set, "\u00ec\u00a7\u20ac\u00eb\u017e\u201e", "\u00ec\u00b0\u00bd\u00eb\u2026\u20ac",
                "\u00ed\u02dc\u00b8\u00ea\u00b5\u00ac", "\u00ed\u02dc\u00b8\u00eb\u00aa\u00a8");
        C2_2.s(set, "\u00ed\u203a\u201e\u00eb\u00b9\u00a8", "fdp", "filho da puta",
                "arrombado");
        C2_2.s(set, "viado", "corno", "macaco",
                "seu preto");
        C2_2.s(set, "puta", "cuz\u00c3\u00a3o", "cus\u00c3\u00a3o",
                "buceta");
        C2_2.s(set, "vagina", "vai toma no cu", "vai se foder",
                "fuder");
        C2_2.s(set, "foder", "porra", "poha",
                "lixo");
        C2_2.s(set, "vagabundo", "otario", "troxa",
                "trouxa");
        C2_2.s(set, "filho duma egua", "meu pinto", "meu pau",
                "tua bunda");
        C2_2.s(set, "vtnc", "vsfd", "vsf",
                "tnc");
        C2_2.s(set, "pnc", "me chupa", "putinha",
                "vagabunda");
        C2_2.s(set, "bucetinha", "arrombada", "pau no cu",
                "boquete");
        // These calls repeat the words of the preceding ones. set is a HashSet, so a word already
        // present is not stored a second time.
        C2_2.s(set, "gozar", "fdp", "filho da puta",
                "arrombado");
        C2_2.s(set, "viado", "corno", "macaco",
                "seu preto");
        C2_2.s(set, "puta", "cuz\u00c3\u00a3o", "cus\u00c3\u00a3o",
                "buceta");
        C2_2.s(set, "vagina", "vai toma no cu", "vai se foder",
                "fuder");
        C2_2.s(set, "foder", "porra", "poha",
                "lixo");
        C2_2.s(set, "vagabundo", "otario", "troxa",
                "trouxa");
        C2_2.s(set, "filho duma egua", "meu pinto", "meu pau",
                "tua bunda");
        C2_2.s(set, "vtnc", "vsfd", "vsf",
                "tnc");
        C2_2.s(set, "pnc", "me chupa", "putinha",
                "vagabunda");
        C2_2.s(set, "bucetinha", "arrombada", "pau no cu",
                "boquete");
        // Added directly after all the C2_2.s calls, so it is in set before either copy below.
        set.add("gozar");
        // addAll runs once set is complete, so BLOCKLIST gets every word in it; later changes to
        // set would not reach BLOCKLIST.
        BLOCKLIST = new HashSet();
        BLOCKLIST.addAll(set);
        // suche, chupo, chupa and girlfriend are added only to BLOCKLIST, so RESTRICTED_NAMES does
        // not contain them.
        BLOCKLIST.add("suche");
        BLOCKLIST.add("chupo");
        BLOCKLIST.add("chupa");
        C2_2.s(BLOCKLIST,
                "pica", "Admin", "Administrator",
                "GameMaster");
        C2_2.s(BLOCKLIST,
                "junge", "busco", "girl",
                "boy");
        C2_2.s(BLOCKLIST, "chico", "lindo", "novia",
                "boyfriend");
        BLOCKLIST.add("girlfriend");
        RESTRICTED_NAMES = new HashSet();
        RESTRICTED_NAMES.addAll(set);
        // Entries match only this exact capitalisation; admin in lower case is a different string.
        RESTRICTED_NAMES.add("Admin");
        RESTRICTED_NAMES.add("Administrator");
        RESTRICTED_NAMES.add("GameMaster");

    }

}
