// Stand-in for Play services' GoogleSignInAccount: r = id token, u = photo URL; a local account, see signinutil.SignInIntents.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Keeps and parcels only the email, ID token and photo URL, while Play services' class also
 * carries the account id, names and granted scopes.
 */
public final class GoogleSignInAccount implements Parcelable {
    public final String email;
    public final String r;
    public final Uri u;

    public GoogleSignInAccount(String email, String idToken, Uri photoUrl) {
        this.email = email;
        this.r = idToken;
        this.u = photoUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(email);
        out.writeString(r);
        out.writeString(u == null ? null : u.toString());
    }

    public static final Parcelable.Creator<GoogleSignInAccount> CREATOR = new Parcelable.Creator<GoogleSignInAccount>() {
        @Override
        public GoogleSignInAccount createFromParcel(Parcel in) {
            String email = in.readString();
            String token = in.readString();
            String photo = in.readString();
            return new GoogleSignInAccount(email, token, photo == null ? null : Uri.parse(photo));
        }

        @Override
        public GoogleSignInAccount[] newArray(int size) {
            return new GoogleSignInAccount[size];
        }
    };
}
