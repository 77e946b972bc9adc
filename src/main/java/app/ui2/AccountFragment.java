/*
 * Shows the player's sign-in and account state and routes the account screen's buttons to sign-in,
 * sign-out, renaming, account-code entry, copying the account ID and switching to other screens.
 * onCreateView looks up every widget and sets up the Facebook button, dropping it to null if that
 * setup throws. onViewCreated makes this fragment the click listener for all buttons and sets the
 * button panel's orientation. refreshUi recomputes button visibility, status text and panels from
 * mainActivity's onConnectionLost session, gameClient and settings. The setBusy, onReady, onClosed
 * and clearState callbacks only call refreshUi, so each session change the activity reports
 * redraws the screen; refreshUi relies on onCreateView having assigned the widgets first.
 */
package app.ui2;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;

import callbacks.FragmentCallback;
import app.client.CacheStats;
import app.client.ClanRole;
import util.DensityUtil;
import ads.AppSession;
import ads.GameViewCallbacks;
import signinutil.SignInIntents;
import software.torrozo.orborous.R;
import text.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * The Account fragment.
 */
public class AccountFragment extends ActivityFragment implements View.OnClickListener, GameViewCallbacks
{
   public TextView statusText;
   /**
    * Assigned from the layout in onCreateView, registered in onViewCreated, and told apart in
    * onClick by comparing references, so each field must hold the exact view that was registered.
    */
   public Button loginOptionButton, retryButton, signOutButton, copyButtonA, changeCodeButton, copyButtonB, settingsButton, leaveButtonA, leaveButtonB, changeNameButton, copyIdButton;

   public ImageButton refreshButton;

   public LinearLayout signedInPanel, nameInputPanel, signedOutPanel;

   public LinearLayout buttonPanel;

   /**
    * Set to null in onCreateView when its setup throws, so onViewCreated and onClick both check it
    * for null before use.
    */
   public LoginButton facebookLoginButton;

   public SignInButton googleSignInButton;



   @Override
   public void onResume()
   {
      super.onResume();

      // onStart and onResume each register this fragment, and onPause and onStop each remove one
      // registration, so it receives team updates only while it is showing.
      mainActivity.onTeamUpdate.addListener(this);
   }

   @Override
   public void onStart()
   {
      super.onStart();

      // Initializes the ad manager when this screen starts, unless it was already initialized.
      if (!mainActivity.adManager.initialized)
         mainActivity.adManager.initialize2(mainActivity, false);

      // listMode 1 makes PlayerListFragment.onStart request the player's own stats rather than
      // clan stats.
      mainActivity.listMode = 1;
      mainActivity.onTeamUpdate.addListener(this);
   }

   @Override
   public void onPause()
   {
      super.onPause();

      mainActivity.onTeamUpdate.removeListener(this);
   }

   @Override
   public void onStop()
   {
      super.onStop();

      mainActivity.onTeamUpdate.removeListener(this);
   }



   public static int returnMode = Configuration.ORIENTATION_LANDSCAPE;


   /**
    * The busy flag is ignored; any busy change just redraws from the current session state.
    */
   @Override
   public void setBusy(boolean busy)
   {
      refreshUi();
   }

   @Override
   public void onRefresh()
   {
   }

   @Override
   public void onViewCreated(View RootView, Bundle savedState)
   {
      refreshUi();
      loginOptionButton.setOnClickListener(this);
      retryButton.setOnClickListener(this);
      signOutButton.setOnClickListener(this);
      changeNameButton.setOnClickListener(this);
      copyIdButton.setOnClickListener(this);
      googleSignInButton.setOnClickListener(this);
      refreshButton.setOnClickListener(this);
      copyButtonA.setOnClickListener(this);
      settingsButton.setOnClickListener(this);
      copyButtonB.setOnClickListener(this);
      changeCodeButton.setOnClickListener(this);
      leaveButtonA.setOnClickListener(this);
      leaveButtonB.setOnClickListener(this);

      if (facebookLoginButton != null)
         facebookLoginButton.setOnClickListener(this);

      // Buttons sit side by side in landscape and stacked in portrait; onConfigurationChanged
      // repeats this choice when the device rotates without the view being recreated.
      int orientation = getResources().getConfiguration().orientation;

      if (orientation == Configuration.ORIENTATION_LANDSCAPE)
         buttonPanel.setOrientation(LinearLayout.HORIZONTAL);
      else
         buttonPanel.setOrientation(LinearLayout.VERTICAL);
   }

   @Override
   public void onConfigurationChanged(Configuration newConfig)
   {
      super.onConfigurationChanged(newConfig);

      if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
         buttonPanel.setOrientation(LinearLayout.HORIZONTAL);
      else
         buttonPanel.setOrientation(LinearLayout.VERTICAL);
   }

   @Override
   public void showError(String message)
   {
   }

   @Override
   public void onReady()
   {
      refreshUi();
   }

   @Override
   public void onClosed()
   {
      refreshUi();
   }

   @Override
   public void clearState()
   {
      refreshUi();
   }

   @Override
   public void onPlayersLoaded(ArrayList players)
   {
   }

   @Override
   public void onRoomUpdated(CacheStats room, Set teams, String privateChat, String publicChat, boolean hardcore, boolean mod, HashSet clanReserve)
   {
   }

   @Override
   public void showMessage(String title, String message, boolean bVisible)
   {
   }

   @Override
   public void onPurchaseRequested(String label, boolean newStyle, ClanRole role, int index, ClanRole requestedRole)
   {
   }

   /**
    * Signs out, passing bRetry through to signOut, then redraws. When gameClient.state is anything
    * other than 1 the user must first confirm in an OK/No dialog, and No leaves the session
    * untouched; with state 1 the sign-out happens at once. loginOptionButton calls this with false
    * and retryButton with true.
    */
   public void confirmSignIn(final boolean bRetry)
   {
      if (mainActivity == null)
         return;

      if (mainActivity.gameClient.state != 1)
      {
         AlertDialog.Builder dialog = new AlertDialog.Builder(mainActivity);
         dialog.setIcon(android.R.drawable.ic_dialog_alert);
         dialog.setTitle(mainActivity.getString(R.string.title_sign_in_out));
         dialog.setMessage(mainActivity.getString(R.string.message_sign_in_bad));
         dialog.setPositiveButton(mainActivity.getString(R.string.ok),
               new DialogInterface.OnClickListener()
               {

                  @Override
                  public void onClick(DialogInterface dialog, int which)
                  {
                     mainActivity.onConnectionLost.signOut(bRetry);
                     refreshUi();
                  }
               }

         );
         dialog.setNegativeButton(mainActivity.getString(R.string.no), null);

         dialog.show();
      }
      else
      {
         mainActivity.onConnectionLost.signOut(bRetry);
         refreshUi();
      }
   }

   /**
    * Works in two independent steps: the sign-out, refresh and Google buttons follow
    * onConnectionLost.signedIn, then the status text and panels follow the connection phase and
    * the stored login ticket. Exactly one of the three panels is shown, except while signed in
    * with no ticket yet, when all three are hidden. Returns without action when mainActivity is
    * null.
    */
   public void refreshUi()
   {
      if (mainActivity == null)
         return;

      if (mainActivity.onConnectionLost.signedIn)
      {
         signOutButton.setVisibility(View.VISIBLE);
         // INVISIBLE keeps the refresh button's space in the layout while signed in, whereas the
         // sign-out button is removed entirely with GONE when signed out.
         refreshButton.setVisibility(View.INVISIBLE);
         googleSignInButton.setEnabled(false);
      }
      else
      {
         refreshButton.setVisibility(View.VISIBLE);
         googleSignInButton.setEnabled(true);
         signOutButton.setVisibility(View.GONE);
      }

      // Connection phase 1 takes precedence over any stored account: the offline message and
      // signedOutPanel are shown even when a login ticket exists.
      if (mainActivity.gameClient.connectionPhase == 1)
      {
         statusText.setText(mainActivity.getString(R.string.message_account_offline));

         signedInPanel.setVisibility(View.GONE);
         nameInputPanel.setVisibility(View.GONE);
         signedOutPanel.setVisibility(View.VISIBLE);
      }
      else
      {
         String sAccountIds = mainActivity.settings.loginTicket;

         if (sAccountIds != null)
         {
            // The ticket is comma-separated and only its first entry is shown as the ID, so
            // "42,77" shows ID 42. A ticket of only commas, such as ",", splits to an empty array
            // because Java drops trailing empty strings, and the ID falls back to "-1".
            String[] accountIds = sAccountIds.split(",");
            String accountId = "-1";
            if (accountIds.length > 0)
               accountId = accountIds[0];

            // The status text stacks the signed-in message, the account name, the clan name in
            // brackets when one is set, and the ID line.
            String message = mainActivity.getString(R.string.message_guest_signed_in) + "\n" + mainActivity.settings.accountName;

            if (mainActivity.settings.clanName != null)
               message = StringUtils.concat(new StringBuilder(message).append("\n["), mainActivity.settings.clanName, "]");

            message = StringUtils.concat(message, "\nID: ", accountId);

            message = StringUtils.concat(message, "\n");

            statusText.setText(message);

            signedInPanel.setVisibility(View.GONE);
            nameInputPanel.setVisibility(View.VISIBLE);
            signedOutPanel.setVisibility(View.GONE);
         }
         else if (mainActivity.onConnectionLost.signedIn)
         {
            statusText.setText(mainActivity.getString(R.string.message_sign_in_awaiting_data));

            signedInPanel.setVisibility(View.GONE);
            nameInputPanel.setVisibility(View.GONE);
            signedOutPanel.setVisibility(View.GONE);
         }
         else
         {
            statusText.setText(mainActivity.getString(R.string.message_guest_not_signed_in));

            signedInPanel.setVisibility(View.VISIBLE);
            nameInputPanel.setVisibility(View.GONE);
            signedOutPanel.setVisibility(View.GONE);
         }
      }
   }

   /**
    * Each branch is chosen by reference equality with a field set in onCreateView; the copy and
    * leave buttons share branches in pairs, and most branches end with refreshUi or a screen
    * change through mainActivity.setMode.
    */
   @Override
   public void onClick(View v)
   {
      if (v == googleSignInButton)
      {
         AppSession onl = mainActivity.onConnectionLost;

         // Any existing session is ended with signOut(false) before a new Google sign-in starts.
         onl.signOut(false);

         U1.a_2 apiClient = onl.googleClient;
         Intent intent;
         // The sign-in mode minus one picks how the intent is built: 2 adds the APPAUTH_SIGN_IN
         // action, 3 uses the intent as created, and every other value adds the NO_IMPL action.
         // For example, a mode of 4 becomes case 3.
         switch (apiClient.getSignInMode() - 1)
         {
         case 2:
            GoogleSignInOptions googleSignInOptions = (GoogleSignInOptions) apiClient.apiOptions;
            Context context = apiClient.context;

            Object[] objArray0 = new Object[0];
            SignInIntents.LOGGER.debug("getFallbackSignInIntent()", objArray0);
            intent = SignInIntents.create(context, googleSignInOptions);
            intent.setAction("com.google.android.gms.auth.APPAUTH_SIGN_IN");

            break;
         case 3:
            intent = SignInIntents.create(apiClient.context, (GoogleSignInOptions) apiClient.apiOptions);

            break;
         default:
            googleSignInOptions = (GoogleSignInOptions) apiClient.apiOptions;
            context = apiClient.context;

            Object[] objArray1 = new Object[0];
            SignInIntents.LOGGER.debug("getNoImplementationSignInIntent()", objArray1);
            intent = SignInIntents.create(context, googleSignInOptions);
            intent.setAction("com.google.android.gms.auth.NO_IMPL");
         }

         // Launched from the session's activity rather than from this fragment, so Android
         // delivers the result to that activity.
         onl.activity.startActivityForResult(intent, 9001);

         // signedIn is set as soon as the sign-in screen opens, before any result, so refreshUi at
         // once shows the sign-out button and disables the Google button.
         onl.signedIn = true;

         refreshUi();
      }
      else if (v == facebookLoginButton && facebookLoginButton != null)
      {
         Date date = com.facebook.a_2.A;

         // The session is marked signed in and redrawn only when this check returns null;
         // otherwise the click changes nothing here.
         if (com.facebook.appevents.m_2.c() == null)
         {
            mainActivity.onConnectionLost.signedIn = true;
            refreshUi();
         }
      }
      else if (v == signOutButton)
      {
         mainActivity.onConnectionLost.signOut(false);
         refreshUi();
      }
      else if (v == loginOptionButton)
         confirmSignIn(false);
      else if (v == retryButton)
         confirmSignIn(true);
      else if (v == changeNameButton)
      {
         // The name dialog is prefilled with the current account name and limited to 16
         // characters; its entry goes to InputDialogListener with 1, while the account-code dialog
         // below passes 0.
         AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
         builder.setTitle(mainActivity.getString(R.string.title_change_name));

         final EditText input = new EditText(mainActivity);

         input.setText(mainActivity.settings.accountName);

         input.setInputType(InputType.TYPE_CLASS_TEXT);
         input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});

         builder.setView(input);

         builder.setPositiveButton(mainActivity.getString(R.string.ok), new InputDialogListener(this, input, 1));
         builder.setNegativeButton(mainActivity.getString(R.string.no), null);

         AlertDialog dialog = builder.create();

         DensityUtil.showDialog(mainActivity, DensityUtil.prepareDialog(dialog, 8, 8), dialog, 8);
      }
      else if (v == copyIdButton)
      {
         // Copies the ID from onConnectionLost.getAccountId(), not the first login-ticket entry
         // shown in the status text, then confirms with a short toast.
         ClipboardManager cm = (ClipboardManager) mainActivity
               .getSystemService(Context.CLIPBOARD_SERVICE);

         ClipData clip = ClipData
               .newPlainText(getString(R.string.title_account_id), "" + mainActivity.onConnectionLost.getAccountId());

         cm.setPrimaryClip(clip);

         Toast.makeText(mainActivity, getString(R.string.message_id_copied), Toast.LENGTH_SHORT)
               .show();
      }
      else if (v == refreshButton)
      {
         // The refresh button leaves this screen through the activity's back handling.
         mainActivity.onBackPressed();
      }
      else if (v == copyButtonA || v == leaveButtonA)
      {
         // Both buttons of each pair store the player's own account ID in friendId before
         // switching, the A pair to mode 19 and the B pair to mode 20.
         mainActivity.friendId = mainActivity.onConnectionLost.getAccountId();
         mainActivity.setMode(19);
      }
      else if (v == copyButtonB || v == leaveButtonB)
      {
         mainActivity.friendId = mainActivity.onConnectionLost.getAccountId();
         mainActivity.setMode(20);
      }
      else if (v == settingsButton)
      {
         mainActivity.setMode(24);
      }
      else if (v == changeCodeButton)
      {
         AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
         builder.setTitle(mainActivity.getString(R.string.title_input_account_code));

         final EditText input = new EditText(mainActivity);
         // The account code accepts digits only, with no length limit.
         input.setInputType(InputType.TYPE_CLASS_NUMBER);

         builder.setView(input);

         builder.setPositiveButton(mainActivity.getString(R.string.ok), new InputDialogListener(this, input, 0));
         builder.setNegativeButton(mainActivity.getString(R.string.no), null);

         AlertDialog dialog = builder.create();

         DensityUtil.showDialog(mainActivity, DensityUtil.prepareDialog(dialog, 8, 8), dialog, 8);
      }
   }

   /**
    * When the guard holds, every result is forwarded to mainActivity.callbackManager, which is
    * created first if absent; nothing happens while mainActivity is null.
    */
   @Override
   public void onActivityResult(int requestCode, final int resultCode, Intent data)
   {
      if (mainActivity == null)
         return;

      if (com.facebook.x_2.p.get())
      {
         if (mainActivity.callbackManager == null)
            mainActivity.callbackManager = new com.facebook.internal.h_2();

         mainActivity.callbackManager.a(requestCode, resultCode, data);
      }
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {
      // attachToRoot is false because the fragment manager attaches the returned view itself.
      View view = inflater.inflate(R.layout.fragment_account, container, false);

      facebookLoginButton = view.findViewById(R.id.facebook_button);

      // Any exception here, including a NullPointerException when the layout lacks the Facebook
      // button, leaves facebookLoginButton null and the rest of the screen works without it.
      try
      {
         facebookLoginButton.setReadPermissions("public_profile");

         if (mainActivity.callbackManager == null)
            mainActivity.callbackManager = new com.facebook.internal.h_2();

         facebookLoginButton.k(mainActivity.callbackManager, new FragmentCallback(this, 6));
      }
      catch (Exception ex)
      {
         facebookLoginButton = null;
      }

      statusText = view.findViewById(R.id.status_text);

      loginOptionButton = view.findViewById(R.id.login_option_button);

      retryButton = view.findViewById(R.id.retry_button);

      // The sign-out button is the layout's close_button, settingsButton is manage_clan_button,
      // and the copy and leave buttons come from the clan button ids.
      signOutButton = view.findViewById(R.id.close_button);

      refreshButton = view.findViewById(R.id.refresh_button);

      signedInPanel = view.findViewById(R.id.signed_in_panel);

      nameInputPanel = view.findViewById(R.id.name_input_panel);

      signedOutPanel = view.findViewById(R.id.signed_out_panel);

      googleSignInButton = view.findViewById(R.id.google_button);

      changeNameButton = view.findViewById(R.id.change_name_button);

      settingsButton = view.findViewById(R.id.manage_clan_button);

      copyButtonA = view.findViewById(R.id.copy_clan_button_a);

      copyButtonB = view.findViewById(R.id.copy_clan_button_b);

      changeCodeButton = view.findViewById(R.id.change_code_button);

      leaveButtonA = view.findViewById(R.id.leave_clan_button_a);

      leaveButtonB = view.findViewById(R.id.leave_clan_button_b);

      copyIdButton = view.findViewById(R.id.copy_id_button);

      buttonPanel = view.findViewById(R.id.button_panel);

      return view;
   }
}
