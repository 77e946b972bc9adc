// Stand-in for UMP's ConsentForm (obfuscated r2.o_2, type only).
package r2;

public final class o_2 {
}
