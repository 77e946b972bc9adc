// Stand-in for a library listener interface the code names v1.PurchaseListener (type only; the fragment/ glue interfaces take it).
package v1;

public interface PurchaseListener {
}
