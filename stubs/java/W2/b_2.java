// Stand-in for a Play services preference-cache callback (obfuscated W2.b_2, type only).
package W2;

public interface b_2 {
}
