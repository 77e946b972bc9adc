package app.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import java.util.logging.Level;

import ads.StatusListener;
import app.clan.ui.MemberActionListener;
import app.clan.ui.MemberMenuListener;
import app.client.Avatar;
import app.client.ServerEntry;
import app.ui2.ActivityFragment;
import app.ui2.ClickAction;
import app.ui2.SkinsFragment;
import logging.AppLogger;
import software.torrozo.orborous.application.MainActivity;
import util.DensityUtil;

/**
 * OK button of the password, coin purchase and skin-slot dialogs; kind picks the action.
 */
public final class DialogActionListener implements DialogInterface.OnClickListener {
    public final Object target;
    public final Object value;
    public final int kind;

    public DialogActionListener(Object target, Object value, int kind) {
        this.target = target;
        this.value = value;
        this.kind = kind;
    }

    public DialogActionListener(Object target, int kind, Object value) {
        this(target, value, kind);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 1:
            case 2:
            case 3:
            case 4: {
                // Password prompts of a clan member (1, 2) or friend (3, 4) row: 1 and 3 join the
                // member's game, 2 and 4 spectate it, with the typed password.
                MainActivity activity = kind <= 2 ? ((MemberActionListener) target).host.activity : ((MemberMenuListener) target).adapter.activity;
                ServerEntry member = kind <= 2 ? ((MemberActionListener) target).member : ((MemberMenuListener) target).member;
                String password = ((EditText) value).getText().toString();
                synchronized (activity.gameClient) {
                    if (kind % 2 == 1)
                        activity.gameClient.enterGame(password, -1, member);
                    else
                        activity.gameClient.requestQuickGame(password, member, -1, 0, -1);
                }
                break;
            }
            case 5: {
                // Buys the avatar for coins; the screen hears the result as a StatusListener.
                ActivityFragment fragment = (ActivityFragment) target;
                if (fragment.mainActivity != null)
                    fragment.mainActivity.connectWithProgress("ORB_AVATAR", ((Avatar) value).type.ordinal(), (StatusListener) fragment);
                break;
            }
            case 6:
            case 7: {
                // Lives (6) or orb-XP boost (7) bought for coins; value is the item key.
                ActivityFragment fragment = (ActivityFragment) target;
                if (fragment.mainActivity != null)
                    fragment.mainActivity.connectWithProgress((String) value, 0, null);
                break;
            }
            case 8: {
                // Moves the skin in the clicked slot to the one-based slot number typed in.
                ClickAction action = (ClickAction) target;
                if (action.owner.mainActivity == null)
                    break;
                try {
                    int slot = Integer.parseInt(((EditText) value).getText().toString()) - 1;
                    action.owner.mainActivity.onConnectionLost.moveSkin(action.index, slot, DensityUtil.toScope(SkinsFragment.mode));
                } catch (Exception ex) {
                    AppLogger.log(Level.SEVERE, ex.getMessage(), ex);
                }
                break;
            }
            default:
                break;
        }
    }
}
