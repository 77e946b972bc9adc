// Stand-in for ZXing's BitMatrix (renamed grids.BitGrid, type only).
package grids;

public class BitGrid {
}
