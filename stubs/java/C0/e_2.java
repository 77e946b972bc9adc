// Stand-in for Play services' GoogleSignInApi (obfuscated C0.e_2, type only).
package C0;

public interface e_2 {
}
