/*
 * Appends one chat line to a ChatFragment's list, built from a colorized sender name, an optional
 * bracketed level and the message text. run skips the line when the fragment has no activity or
 * the sender is blocked. It keeps four parallel lists aligned with the adapter rows, then scrolls
 * to the newest row.
 */
package app.ui2;

import software.torrozo.orborous.R;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import ads.DisplayUtils;
import util.DensityUtil;

public final class ChatAppender implements Runnable
{
	public final ChatFragment owner;
    public final int senderId;
    public final String senderName;
    public final byte[] messageBytes;
    public final int level;
    public final String text;

    public ChatAppender(ChatFragment owner, int senderId, String senderName, byte[] messageBytes, int level, String text)
    {
    	this.owner = owner;
        this.senderId = senderId;
        this.senderName = senderName;
        this.messageBytes = messageBytes;
        this.level = level;
        this.text = text;
    }

	@Override
	public void run()
	{
		ChatFragment owner = this.owner;

		if (owner.mainActivity == null)
			return;

		if (owner.mainActivity.blockedIds.contains(senderId))
			return;

		// Caps the log at 100 rows by dropping the oldest entry from every parallel list and the
		// adapter together, so index i names the same row everywhere.
		if (owner.adapter.getCount() >= 100) {
			owner.nameList.remove(0);
			owner.idList.remove(0);
			owner.numberList.remove(0);
			owner.tagList.remove(0);
			owner.adapter.remove(owner.adapter.getItem(0));
		}

		CharSequence name = DisplayUtils.colorizeText(senderName, messageBytes);
		owner.nameList.add(name);
		owner.idList.add(senderId);
		owner.numberList.add(level);
		owner.tagList.add(text);

		String numStars = "";
		int color = owner.mainActivity.getResources().getColor(R.color.text_default);
		// A level of -1 means no number is shown and the second span below is skipped.
		if (level != -1)
			numStars = DensityUtil.wrapNumber(level, "[", "]");

		SpannableString output = new SpannableString(TextUtils.concat(name, numStars, ": ", text));
		// The default text color starts after the name, so the colorized name keeps its own spans
		// untouched.
		output.setSpan(new ForegroundColorSpan(color), name.length(), output.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

		if (numStars.length() > 0)
		{
			int numStarsColor = DisplayUtils.darkenColor(color);
			output.setSpan(new ForegroundColorSpan(numStarsColor), senderName.length(), senderName.length() + numStars.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		}

		owner.adapter.add(output);
		owner.adapter.notifyDataSetChanged();
		// Selecting the last index keeps the newest message in view.
		owner.listView.setSelection(owner.adapter.getCount() - 1);
	}
}
