/*
 * Skin states, matched by valueOf against each reply's Status field.
 */
package ads;

public enum SkinStatus {
    UNUSED,
    IN_REVIEW,
    REFUNDED,
    REJECTED,
    APPROVED;

}
