/*
 * Two-value enumeration: ACCOUNT has ordinal 0 and CLAN has ordinal 1.
 */
package ads;

public enum Scope2 {
	
	ACCOUNT, CLAN;

}
