// Stand-in for DataTransport's SynchronizationGuard (obfuscated r1.c, type only; q1.j_2 implements it).
package r1;

public interface c {
}
