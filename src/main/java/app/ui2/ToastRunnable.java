/*
 * Runs one of five UI tasks on the main activity, picked by the kind fixed at construction. Kind 1
 * clears ad state and may restart the game. Kind 2 hides the lobby controls and enters mode 7.
 * Kind 3 takes one entry from each of four notification queues and shows it as a top-of-screen
 * toast. Kind 4 joins a game over the Bluetooth connection, and every other kind shows a regional
 * restrictions toast. Further queue entries wait for a later run.
 */
package app.ui2;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.logging.Level;

import app.client.Avatar;
import app.client.DailyQuestType;
import app.client.GameMode;
import app.client.GameSession;
import app.client.ItemType;
import app.client.SizeClass;
import dialogs.DialogUtil;
import bluetooth.BluetoothConnection;
import logging.AppLogger;
import sensor.ClampUtil;
import ads.DisplayUtils;
import ads.GameSettings;
import ads.IntPair;
import software.torrozo.orborous.R;
import software.torrozo.orborous.application.MainActivity;

public final class ToastRunnable implements Runnable
{
    public final int kind;
    public final MainActivity activity;

    public ToastRunnable(MainActivity activity, int kind)
    {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void run()
    {
        MainActivity activity = this.activity;
        switch (kind)
        {
            case 1: {
                // Clears the ad-showing flag and resets the shared update counter. The game restarts
                // only in game mode 1 with a restart pending.
                activity.adShowing = false;
                GameSession.updateCount.set(0);
                // restartGame is called only when connectionPhase is 1 and sdkSessionOpen is set;
                // otherwise only the flag and counter are reset.
                if (activity.gameClient.connectionPhase == 1 && activity.sdkSessionOpen)
                    activity.restartGame();
                return;
            }
            // Kind 2 hides the logo, join and action buttons before switching to mode 7, so they
            // are already gone when the new mode takes over.
            case 2: {
                activity.logoView.setVisibility(View.GONE);
                activity.joinButton.setVisibility(View.GONE);
                activity.actionButton.setVisibility(View.GONE);
                activity.setMode(7);
                return;
            }
            case 3: {
                try {

                    // Each queue is polled once, so a run shows at most four toasts, one per
                    // queue, and an empty queue is simply skipped.
                    Integer i = activity.levelUps.poll();
                    if (i != null) {
                        LayoutInflater L = activity.getLayoutInflater();
                        // Each toast inflates its own copy of alert_layout2 and fills in its
                        // title, text and icon.
                        View view = L.inflate(R.layout.alert_layout2, null);
                        ((TextView)view.findViewById(R.id.alertTitle2)).setText(activity.getString(R.string.item_level) + " " + i);
                        ((TextView)view.findViewById(R.id.alertText2)).setText(activity.getString(R.string.lbl_UnlockItem) + ": ");
                        ((ImageView)view.findViewById(R.id.alertIcon2)).setImageResource(R.drawable.item_fame_back);
                        ArrayList<Avatar> mOrbSkins = new ArrayList<Avatar>();
                        // Collects every avatar that unlocks exactly at the new level; an empty
                        // result leaves the image row with no skins.
                        for (Avatar t : Avatar.ALL)
                            if (t.requiredLevel == i)
                                mOrbSkins.add(t);
                        LinearLayout mImages = view.findViewById(R.id.lytSkins);
                        // 40dp is converted to pixels with the display density, so at density 2.0
                        // this gives 80px.
                        int width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, activity.getResources().getDisplayMetrics());
                        int height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, activity.getResources().getDisplayMetrics());
                        // One 40dp square layout params object is shared by every icon in the row.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                        for (Avatar avatar : mOrbSkins) {
                            ImageView mImageView1 = new ImageView(activity);
                            // The drawable is resolved at run time from the avatar type's name
                            // through getIdentifier.
                            mImageView1.setImageResource(activity.getResources().getIdentifier(avatar.type.toString(), "drawable", activity.getPackageName()));
                            mImageView1.setLayoutParams(params);
                            mImages.addView(mImageView1);
                            // A 2dp spacer follows each icon to separate them.
                            View nightModeSpace1 = new Space(activity);
                            int innerWidth1 = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, activity.getResources().getDisplayMetrics());
                            int innerHeight1 = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, activity.getResources().getDisplayMetrics());
                            nightModeSpace1.setLayoutParams(new LinearLayout.LayoutParams(innerWidth1, innerHeight1));
                            mImages.addView(nightModeSpace1);
                        }
                        // In connectionPhase 3 an orb reward is appended: 100 when the level is a
                        // multiple of 10, else 25, so level 20 shows "(100)" and level 23 shows
                        // "(25)".
                        if (activity.gameClient.connectionPhase == 3) {
                            ImageView orbs1 = new ImageView(activity);
                            orbs1.setImageResource(R.drawable.item_orb);
                            orbs1.setLayoutParams(params);
                            mImages.addView(orbs1);
                            TextView txtOrbs1 = new TextView(activity);
                            txtOrbs1.setTextColor(activity.getResources().getColor(R.color.darwenGreen));
                            txtOrbs1.setText("(" + ((i % 10 == 0) ? 100 : 25) + ")");
                            txtOrbs1.setGravity(17);
                            mImages.addView(txtOrbs1);
                        }
                        Toast toast = new Toast(activity);
                        toast.setView(view);
                        // Gravity 48 is Gravity.TOP and duration 1 is Toast.LENGTH_LONG; the other
                        // toasts in this method use the same settings.
                        toast.setGravity(48, 0, 0);
                        toast.setDuration(1);
                        toast.show();
                    }
                    DailyQuestType quest = activity.completedQuests.poll();
                    if (quest != null) {
                        LayoutInflater L = activity.getLayoutInflater();
                        View view = L.inflate(R.layout.alert_layout2, null);
                        TextView e = view.findViewById(R.id.alertText2);
                        e.setGravity(17);
                        // The quest text and its reward are centred in the message view (gravity
                        // 17 is Gravity.CENTER).
                        e.setText(ClampUtil.getQuestText(quest, activity.getResources()) + "\n" + activity.getString(R.string.active_quest_xp) + " " + quest.reward);
                        ((TextView)view.findViewById(R.id.alertTitle2)).setText(activity.getString(R.string.active_quest_header));
                        ((ImageView)view.findViewById(R.id.alertIcon2)).setImageResource(R.drawable.quest_24);
                        Toast toast = new Toast(activity);
                        toast.setView(view);
                        toast.setGravity(48, 0, 0);
                        toast.setDuration(1);
                        toast.show();
                    }
                    ItemType e2 = activity.pendingItems.poll();
                    if (e2 != null) {
                        LayoutInflater L = activity.getLayoutInflater();
                        View view = L.inflate(R.layout.alert_layout2, null);
                        ((TextView)view.findViewById(R.id.alertText2)).setText(DialogUtil.getDescription(e2, activity.getResources()));
                        ((TextView)view.findViewById(R.id.alertTitle2)).setText(DialogUtil.getName(e2, activity.getResources()) + " : " + e2.sellPrice + " XP");
                        ((ImageView)view.findViewById(R.id.alertIcon2)).setImageResource(R.drawable.item_coin);
                        Toast toast = new Toast(activity);
                        toast.setView(view);
                        toast.setGravity(48, 0, 0);
                        toast.setDuration(1);
                        toast.show();
                    }
                    // pendingAlerts entries carry a pair whose first value selects the title and
                    // whose second value is the orb count.
                    IntPair e3 = activity.pendingAlerts.poll();
                    if (e3 != null) {
                        LayoutInflater L = activity.getLayoutInflater();
                        View view = L.inflate(R.layout.alert_layout2, null);
                        TextView e4 = view.findViewById(R.id.alertTitle2);
                        Resources resources = activity.getResources();
                        String str_prefix;
                        // The title prefix is chosen from the result of Z_2.f(e3.first): 0 gives
                        // the starting XP label, 1 and 2 the unlock label, and any other result
                        // the orb hunt label.
                        switch (androidx.fragment.app.Z_2.f(e3.first)) {
                            case 0: {
                                str_prefix = resources.getString(R.string.starting_xp);
                                break;
                            }
                            case 1: {
                                str_prefix = resources.getString(R.string.lbl_UnlockItem);
                                break;
                            }
                            case 2: {
                                str_prefix = resources.getString(R.string.lbl_UnlockItem);
                                break;
                            }
                            default: {
                                str_prefix = resources.getString(R.string.lblOrbHunt);
                                break;
                            }
                        }
                        e4.setText(str_prefix);
                        ((TextView)view.findViewById(R.id.alertText2)).setVisibility(View.GONE);
                        ((ImageView)view.findViewById(R.id.alertIcon2)).setImageResource(R.drawable.item_orb);
                        LinearLayout mImages = view.findViewById(R.id.lytSkins);
                        TextView txtOrbs = new TextView(activity);
                        txtOrbs.setText("(" + e3.second + ")");
                        txtOrbs.setGravity(17);
                        txtOrbs.setTextColor(activity.getResources().getColor(R.color.darwenGreen));
                        mImages.addView(txtOrbs);
                        Toast toast = new Toast(activity);
                        toast.setView(view);
                        toast.setGravity(48, 0, 0);
                        toast.setDuration(1);
                        toast.show();
                    }
                } catch (Exception t2) {
                    AppLogger.log(Level.SEVERE, t2.getMessage(), t2);
                }
                return;
            }
            case 4: {
                BluetoothConnection connection = activity.bluetoothClient;
                // Without a Bluetooth connection there is nothing to join, so the task ends with
                // no action.
                if (connection == null)
                    return;
                GameSettings settings = activity.settings;
                GameMode gameMode = settings.gameMode;
                // The session status is the default session name and the game mode name on two
                // lines.
                String status = this.activity.getString(R.string.default_session_name) +
                        "\n" +
                        DisplayUtils.getGameModeName(activity.settings.gameMode, this.activity.getResources());
                SizeClass sizeClass = SizeClass.LARGE;
                String alias = settings.playerAlias;
                byte[] aliasColor = settings.getPlayerAliasColors();
                Avatar primaryAvatar = settings.singlePlayerAvatar;
                Avatar secondaryAvatar = settings.singlePlayerAvatar2;
                int primarySkin = activity.getCustomSkin1Id();
                int secondarySkin = activity.getCustomSkin2Id();
                // Joins with the player's alias, alias colours, both single-player avatars and
                // both custom skin ids, using size class LARGE and the literal values 50 and 1.
                activity.gameClient.connectAsPlayer(gameMode, connection, 50, status, sizeClass, 1, alias, aliasColor, primaryAvatar, secondaryAvatar, primarySkin, secondarySkin);
                return;
            }

            // Covers kind 0 and every kind outside 1 to 4.
            default: {
                Toast t = Toast.makeText(activity, activity.getString(R.string.lblregionalrestrictions), Toast.LENGTH_SHORT);
                t.show();
            }
        }
    }
}
