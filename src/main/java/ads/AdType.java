/*
 * Declares the three ad type constants; their declaration order fixes their ordinal values.
 */
package ads;

public enum AdType {
    ADMOB_IT,
    ADMOB_VIT,
    ADMOB_NS
}
