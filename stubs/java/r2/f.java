// Stand-in for a UMP component part (obfuscated r2.f, type only).
package r2;

public final class f {
}
