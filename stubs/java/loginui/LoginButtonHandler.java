// Stand-in for the Facebook SDK's LoginButton click handler (renamed loginui.LoginButtonHandler, type only).
package loginui;

public class LoginButtonHandler {
}
