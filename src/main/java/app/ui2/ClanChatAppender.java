package app.ui2;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import ads.DisplayUtils;
import app.client.ChatType;
import app.client.ClanRole;
import common.CommonUtils;

/**
 * Appends one chat line, dropping messages from ignored sender ids. It changes the adapter and
 * list view, so it must run on the UI thread.
 */
public final class ClanChatAppender implements Runnable
{
	public final ChatFragment owner;
    public final int senderId;
    public final String senderName;
    public final byte[] messageBytes;
    public final int level;
    public final String text;
    public final ChatType chatType;
    public final ClanRole clanRank;

    public ClanChatAppender(ChatFragment owner, int senderId, String senderName, byte[] messageBytes, int level, String text, ChatType chatType, ClanRole clanRank)
    {
    	this.owner = owner;
        this.senderId = senderId;
        this.senderName = senderName;
        this.messageBytes = messageBytes;
        this.level = level;
        this.text = text;
        this.chatType = chatType;
        this.clanRank = clanRank;
    }

	@Override
	public void run()
	{
		ChatFragment owner = this.owner;

		if (owner.mainActivity == null)
			return;

		if (owner.mainActivity.ignoredPlayerIds.contains(senderId))
			return;

		// At most 100 lines are kept. The oldest entry leaves all four lists and the adapter
		// together, so an index refers to the same message everywhere.
		if (owner.chatAdapter.getCount() >= 100) {
			owner.senderNames.remove(0);
			owner.senderIds.remove(0);
			owner.senderLevels.remove(0);
			owner.messages.remove(0);
			owner.chatAdapter.remove(owner.chatAdapter.getItem(0));
		}

		CharSequence name = DisplayUtils.colorizeText(senderName, messageBytes);
		// The plain senderName is stored here, where ChatAppender stores the colorized name.
		owner.senderNames.add(senderName);
		owner.senderIds.add(senderId);
		owner.senderLevels.add(level);
		owner.messages.add(text);

		int color = owner.mainActivity.getResources().getColor(2131099944);
		// colorStart is 0 for clan chat. Otherwise it is the name's length, so the name keeps the
		// coloring colorizeText gave it.
		int colorStart;
		if (chatType == ChatType.CLAN)
		{
			// Clan messages are colored by the sender's rank and colored from the start
			switch (clanRank.ordinal())
			{
			case 1:
				color = Color.rgb(0, 225, 0);
				break;
			case 2:
				color = Color.rgb(75, 150, 255);
				break;
			case 3:
				color = Color.rgb(255, 220, 0);
				break;
			case 4:
				color = Color.rgb(0, 255, 255);
				break;
			// Rank ordinal 0, and any ordinal above 4, gets this color.
			default:
				color = Color.rgb(223, 255, 0);
				break;
			}
			colorStart = 0;
		}
		else
			colorStart = name.length();

		String numStars = "";
		// A level of -1 means no bracketed level is shown.
		if (level != -1)
			numStars = CommonUtils.wrapNumber(level, "[", "]");

		SpannableString output = new SpannableString(TextUtils.concat(name, numStars, ": ", text));
		output.setSpan(new ForegroundColorSpan(color), colorStart, output.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

		if (numStars.length() > 0)
		{
			int numStarsColor = DisplayUtils.darkenColor(color);
			// These offsets use senderName's length, so they assume the colorized name is just as
			// long. A name of two characters with a three-character tag colors 2 to 5.
			output.setSpan(new ForegroundColorSpan(numStarsColor), senderName.length(), senderName.length() + numStars.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		}

		owner.chatAdapter.add(output);
		owner.chatAdapter.notifyDataSetChanged();
		// Scrolls to the newest line.
		owner.chatListView.setSelection(owner.chatAdapter.getCount() - 1);
	}
}
