// Stand-in for the Facebook SDK's LoginClient.Request (obfuscated login.q_2, type only).
package com.facebook.login;

public class q_2 {
}
