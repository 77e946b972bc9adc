/*
 * Appends a chat line as ChatAppender does but colors it by chat mode. Clan messages take a color
 * from the sender's clan rank over the whole line, name included. Other modes use the default
 * color after the name. It shares the 100-row cap, the blocked-sender check and the parallel-list
 * bookkeeping, except that nameList receives the plain sender name, not the colorized one.
 */
package app.ui2;

import software.torrozo.orborous.R;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import ads.DisplayUtils;
import app.client.ChatMode;
import app.client.ClanRole;
import util.DensityUtil;

public final class ClanChatAppender implements Runnable
{
	public final ChatFragment owner;
    public final int senderId;
    public final String senderName;
    public final byte[] messageBytes;
    public final int level;
    public final String text;
    public final ChatMode chatType;
    public final ClanRole clanRank;

    public ClanChatAppender(ChatFragment owner, int senderId, String senderName, byte[] messageBytes, int level, String text, ChatMode chatType, ClanRole clanRank)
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

		if (owner.mainActivity.blockedIds.contains(senderId))
			return;

		// Trims the oldest row from the adapter and from all four lists at once, so their indexes
		// stay aligned and the log holds at 100 rows.
		if (owner.adapter.getCount() >= 100) {
			owner.nameList.remove(0);
			owner.idList.remove(0);
			owner.numberList.remove(0);
			owner.tagList.remove(0);
			owner.adapter.remove(owner.adapter.getItem(0));
		}

		CharSequence name = DisplayUtils.colorizeText(senderName, messageBytes);
		owner.nameList.add(senderName);
		owner.idList.add(senderId);
		owner.numberList.add(level);
		owner.tagList.add(text);

		int color = owner.mainActivity.getResources().getColor(R.color.text_default);
		int colorStart;
		if (chatType == ChatMode.CLAN)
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
			default:
				color = Color.rgb(223, 255, 0);
				break;
			}
			colorStart = 0;
		}
		else
			colorStart = name.length();

		String numStars = "";
		if (level != -1)
			numStars = DensityUtil.wrapNumber(level, "[", "]");

		SpannableString output = new SpannableString(TextUtils.concat(name, numStars, ": ", text));
		output.setSpan(new ForegroundColorSpan(color), colorStart, output.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

		if (numStars.length() > 0)
		{
			// The bracketed level is drawn in a darker shade of whichever line color was chosen,
			// so in clan mode it follows the rank color.
			int numStarsColor = DisplayUtils.darkenColor(color);
			output.setSpan(new ForegroundColorSpan(numStarsColor), senderName.length(), senderName.length() + numStars.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		}

		owner.adapter.add(output);
		owner.adapter.notifyDataSetChanged();
		owner.listView.setSelection(owner.adapter.getCount() - 1);
	}
}
