// Stand-in for DataTransport's PriorityMapping (obfuscated t1.a_2): a = the priority's number.
package t1;

import transport.SendPriority;

public final class a_2 {
    private a_2() {
    }

    public static int a(SendPriority priority) {
        return priority.ordinal();
    }
}
