// Stand-in for Play services' sign-out notice (renamed signout.SignOutNotice): connection.
package signout;

public class SignOutNotice {
    public Object connection;
}
