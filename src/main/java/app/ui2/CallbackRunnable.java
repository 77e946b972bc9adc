package app.ui2;

/**
 * One Runnable for many targets. type selects how target is cast and used, and code is that type's
 * argument.
 */
public final class CallbackRunnable implements Runnable
{
    public final int type, code;
    public final Object target;

    /**
     * The argument order is code, then type, then target.
     */
    public CallbackRunnable(int code, int type, Object target) {
        this.type = type;
        this.target = target;
        this.code = code;
    }

    @Override
    public final void run()
    {
        switch (type)
        {
            case 0:
                GameSetupFragment setupFragment = (GameSetupFragment) target;
                // The buttons are left alone once the fragment has detached. Codes 9 and 7 disable
                // them and code 1 enables them; any other code changes nothing.
                if (setupFragment.mainActivity != null)
                {
                    if (code == 9 || code == 7)
                    {
                        setupFragment.confirmButton.setEnabled(false);
                        setupFragment.backButton.setEnabled(false);
                    }
                    else if (code == 1)
                    {
                        setupFragment.confirmButton.setEnabled(true);
                        setupFragment.backButton.setEnabled(true);
                    }
                }
                break;
            case 1:
                GameLobbyFragment mainFragment = (GameLobbyFragment) target;
                if (mainFragment.mainActivity != null)
                {
                    // Here codes 4, 3 and 2 disable the controls and code 1 re-enables them.
                    if (code == 4 || code == 3 || code == 2)
                    {
                        mainFragment.playButton.setEnabled(false);
                        mainFragment.clanButton.setEnabled(false);
                        mainFragment.reconnectButton.setEnabled(false);
                        mainFragment.profileButton.setEnabled(false);
                        mainFragment.friendsButton.setEnabled(false);
                        mainFragment.findGroupButton.setEnabled(false);
                        mainFragment.regionSpinner.setEnabled(false);
                        mainFragment.modeSpinner.setEnabled(false);
                        mainFragment.chatButton.setEnabled(false);
                        mainFragment.helpButton.setEnabled(false);
                        mainFragment.groupButton.setEnabled(false);
                    }
                    else if (code == 1)
                    {
                        mainFragment.playButton.setEnabled(true);
                        mainFragment.clanButton.setEnabled(true);
                        mainFragment.reconnectButton.setEnabled(true);
                        mainFragment.profileButton.setEnabled(true);
                        mainFragment.friendsButton.setEnabled(true);
                        mainFragment.findGroupButton.setEnabled(true);
                        mainFragment.regionSpinner.setEnabled(true);
                        mainFragment.modeSpinner.setEnabled(true);
                        mainFragment.chatButton.setEnabled(true);
                        mainFragment.helpButton.setEnabled(true);
                        mainFragment.groupButton.setEnabled(true);
                    }
                }
                break;
            case 2:
                CreateGameFragment2 createGameFragment = (CreateGameFragment2) target;
                final int readyState = code;
                if (createGameFragment.mainActivity != null)
                {
                    if (readyState == 9 || readyState == 7)
                    {
                        createGameFragment.createButton.setEnabled(false);
                        createGameFragment.cancelButton.setEnabled(false);
                    }
                    else if (readyState == 1)
                    {
                        createGameFragment.createButton.setEnabled(true);
                        createGameFragment.cancelButton.setEnabled(true);
                    }
                }
                break;
            case 3:
                PrivateGameFragment privateFragment = (PrivateGameFragment) target;
                if (privateFragment.mainActivity != null)
                {
                    if (code == 9 || code == 7)
                    {
                        privateFragment.createButton.setEnabled(false);
                        privateFragment.cancelButton.setEnabled(false);
                    }
                    else if (code == 1)
                    {
                        privateFragment.createButton.setEnabled(true);
                        privateFragment.cancelButton.setEnabled(true);
                    }
                }
                break;
        }
    }
}
