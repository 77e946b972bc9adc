// Stand-in for Play services' Auth (obfuscated T1.a_2): a = GOOGLE_SIGN_IN_API.
package T1;

public final class a_2 {
    public static final m2.e_2 a = new m2.e_2("Auth.GOOGLE_SIGN_IN_API");

    private a_2() {
    }
}
