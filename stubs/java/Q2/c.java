// Stand-in for Firebase's event Subscriber (obfuscated Q2.c, type only).
package Q2;

public interface c {
}
