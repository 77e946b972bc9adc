/*
 * Runs one of two deferred progress actions chosen by kind. Kind 0 appends a colored chat line to
 * a ChatFragment's list, keeping four parallel lists and the adapter in step. Kind 1 packs
 * precache progress values into a string map and passes it to Qe.i along with the target. The same
 * four value fields serve both kinds, with meanings set by each constructor.
 */
package app.ui2;

import software.torrozo.orborous.R;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.ArrayAdapter;

import com.google.android.gms.internal.ads.Qe;

import java.util.HashMap;

import ads.DisplayUtils;
import util.DensityUtil;
import software.torrozo.orborous.application.MainActivity;

public final class ProgressTask implements Runnable {

    public final int kind;
    public final Object target;

    public final String src;
    public final String cachedSrc;
    /**
     * For kind 0, loaded holds the sender's user id and total the team id, where -1 means no team;
     * kind 1 uses them as byte counts.
     */
    public final int loaded;
    public final int total;

    public ProgressTask(ChatFragment target, int userId, String src, int teamId, String text) {
        this.kind = 0;
        this.target = target;
        this.loaded = userId;
        this.src = src;
        this.total = teamId;
        this.cachedSrc = text;
    }

    public ProgressTask(Qe target, String src, String cachedSrc,
                        int loaded, int total) {
        this.kind = 1;
        this.target = target;
        this.src = src;
        this.cachedSrc = cachedSrc;
        this.loaded = loaded;
        this.total = total;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                ChatFragment mainActivity = (ChatFragment) this.target;
                MainActivity activity = mainActivity.mainActivity;
                // Returns without adding anything when the fragment's activity reference is null.
                if (activity == null) return;

                // Messages whose user id is in the activity's blocked set are dropped.
                if (!activity.blockedIds.contains(loaded)) {
                    ArrayAdapter adapter = mainActivity.adapter;
                    // Keep at most 100 lines, dropping the oldest
                    if (adapter.getCount() >= 100) {
                        // The first entry is removed from all four lists and from the adapter
                        // together so that their indexes stay aligned; the new line then brings
                        // the count back to 100.
                        mainActivity.nameList.remove(0);
                        mainActivity.idList.remove(0);
                        mainActivity.numberList.remove(0);
                        mainActivity.tagList.remove(0);
                        adapter.remove((SpannableString)adapter.getItem(0));
                    }

                    mainActivity.nameList.add(src);
                    mainActivity.idList.add(loaded);
                    mainActivity.numberList.add(total);
                    mainActivity.tagList.add(cachedSrc);

                    int color = activity.getResources().getColor(R.color.text_default);
                    // A team id of -1 gives an empty tag, so the line is just the name, a colon
                    // and the text, and no tag span is added.
                    String teamTag = total != -1 ? DensityUtil.wrapNumber(total, "[", "]") : "";

                    String line = src + teamTag + ": " + cachedSrc;
                    SpannableString spannable = new SpannableString(line);
                    // Flag 18 is SPAN_INCLUSIVE_INCLUSIVE. The default color covers the whole
                    // line, then a darker span runs from the end of the name to the end of the
                    // tag.
                    spannable.setSpan(new ForegroundColorSpan(color), 0, line.length(), 18);

                    if (teamTag.length() > 0) {
                        int tagColor = DisplayUtils.darkenColor(color);
                        spannable.setSpan(new ForegroundColorSpan(tagColor),
                                src.length(),
                                src.length() + teamTag.length(), 18);
                    }
                    adapter.add(spannable);

                    mainActivity.adapter.notifyDataSetChanged();
                    // Scrolls to the newest line, at index count minus one.
                    mainActivity.listView.setSelection(mainActivity.adapter.getCount() - 1);
                }
            } break;
            case 1: {
                HashMap<String, String> map = new HashMap<>();
                map.put("event", "precacheProgress");
                map.put("src", this.src);
                map.put("cachedSrc", this.cachedSrc);
                map.put("bytesLoaded", Integer.toString(this.loaded));
                map.put("totalBytes", Integer.toString(this.total));
                // All values go in as strings, with cacheReady fixed at 0 for these progress
                // events.
                map.put("cacheReady", "0");

                Qe.i((Qe)this.target, map);
            }

        }
    }
}
