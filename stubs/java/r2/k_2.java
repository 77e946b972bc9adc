// Stand-in for UMP's consent form loader (obfuscated r2.k_2): a = load; no form can be built, so the failure listener hears it.
package r2;

public final class k_2 {
    public void a(Object onLoaded, D2.i_2 onFailure) {
        onFailure.d(new P_2(3, "No available form can be built.").a());
    }
}
