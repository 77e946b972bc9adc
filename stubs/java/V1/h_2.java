// Stand-in for Play services' GoogleSignInApi implementation holder (obfuscated V1.h_2): a = the API.
package V1;

public final class h_2 implements C0.e_2 {
    public static final C0.e_2 a = new h_2();
}
