// Stand-in for a Play services pending operation (renamed ops.PendingOperation, type only).
package ops;

public class PendingOperation {
}
