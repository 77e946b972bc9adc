// Stand-in for Firebase's event bus (obfuscated I2.n): a = subscribe a handler to an event type (nothing is ever published here); c = the data-collection event type.
package I2;

public class n implements Q2.c {
    public final Object c = "com.google.firebase.DataCollectionDefaultChange";

    public void a(Object type, Object handler) {
    }
}
