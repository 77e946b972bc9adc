// Stand-in for Play services' IGmsCallbacks (renamed remote.IDialogCallbacks, type only).
package remote;

public interface IDialogCallbacks {
}
