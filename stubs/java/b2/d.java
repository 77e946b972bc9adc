// Stand-in for Play services' IAccountAccessor (obfuscated b2.d, type only).
package b2;

public interface d {
}
