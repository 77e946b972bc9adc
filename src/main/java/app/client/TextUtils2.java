package app.client;

import java.util.Locale;

public abstract class TextUtils2
{
	public static final int DEFAULT_FLAG = 0;

    private static final char[] CAESAR = "0123456789ABCDEF".toCharArray();

    /**
     * Replaces line breaks with '_' and strips leading and trailing whitespace.
     */
    public static String trim(String input)
    {
		String runtime = input.replace('\n', '_');

        while(runtime.length() > 0 && Character.isWhitespace(runtime.charAt(0)))
            runtime = runtime.substring(1, runtime.length());

        while(runtime.length() > 0 && Character.isWhitespace(runtime.charAt(runtime.length() - 1)))
            runtime = runtime.substring(0, runtime.length() - 1);

        return runtime;
    }

	/**
	 * Returns true only if the input is valid short text and contains no blocked term.
	 */
    public static boolean isAllowedName(String raw)
    {
        if(!isShortText(raw)) return false;
		
		for(Object tag : ProfanityFilter.BLOCKLIST)
			if (raw.toLowerCase(Locale.US).contains(((String) tag).toLowerCase(Locale.US)))
				return false;
		
        return true;
    }

    /**
     * Checks for 1 to 16 characters, no surrounding whitespace, no line break
     * and no reserved marker at either end.
     */
    public static boolean isShortText(String msg)
    {
        if(msg.length() > 0x10) return false;
        if(msg.length() < 0x1) return false;
        if(Character.isWhitespace(msg.charAt(0))) return false;
        if(Character.isWhitespace(msg.charAt(msg.length() - 1))) return false;
        if(msg.contains("\n")) return false;
        if(msg.startsWith("\u00e1\u2026\u00a0")) return false;
        if(msg.endsWith("\u00e1\u2026\u00a0")) return false;
        return true;
    }

    /**
     * Returns true only if the input is valid short text, not a known name
     * and contains no restricted name.
     */
    public static boolean isTranslatable(String mcaseMessage)
    {
        if (!isShortText(mcaseMessage)) return false;

		if (GameEngine.NAME_SET.contains(mcaseMessage)) 
			return false;

        for (Object name : ProfanityFilter.RESTRICTED_NAMES) {
            if (mcaseMessage.toLowerCase(Locale.US).contains(((String) name).toLowerCase(Locale.US)))
                return false;
        }

        return true;
    }
}
