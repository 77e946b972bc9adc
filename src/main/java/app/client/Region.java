/*
 * Server regions. VALUES caches values() for lookup by ordinal, and SELECTABLE_REGIONS is a fixed
 * five-region subset.
 */
package app.client;

public enum Region {
   US_EAST,
   US_WEST,
   EU,
   EAST_ASIA,
   SOUTH_ASIA,
   SOUTH_AMERICA,
   AUSTRALIA,
   JAPAN,
   MIDDLE_EAST,
   SOUTH_AFRICA,
   INDIA,
   DEBUG,
   DEBUG_GLOBAL;

   public static final Region[] VALUES = values();
   public static final Region[] SELECTABLE_REGIONS = new Region[]{US_EAST, EU, SOUTH_ASIA, SOUTH_AMERICA, DEBUG};

}
