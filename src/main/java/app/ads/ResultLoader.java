/*
 * Runs one of three background jobs, chosen by mode, on an AsyncTask. Mode 0 builds an ad address
 * from an AdLoadState and loads it into that state's WebView. Mode 1 decodes a drawable thumbnail
 * for an ImageGridAdapter cell and then styles the cell. Any other mode downloads an image for an
 * AvatarFragment, scales it to 256 by 256 and passes it to the activity's UI thread.
 * doInBackground makes the result off the main thread, and onPostExecute applies it on the main
 * thread; both switch on the same mode, so target must have the type that mode casts to.
 */
package app.ads;

import software.torrozo.orborous.R;
import app.client.Avatar;
import app.clan.ui.ImageGridAdapter;
import app.clan.ui.ThumbnailHolder;
import adlog.ErrorLogger;
import app.ui2.AvatarFragment;
import text.StringUtils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.K_2;
import com.facebook.j_2;
import com.google.android.gms.internal.ads.Cy;
import com.google.android.gms.internal.ads.h5;
import com.google.android.gms.internal.ads.i5;
import com.google.android.gms.internal.ads.l8;

import java.io.InputStream;
import java.net.URL;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Each instance carries one job; the mode given at construction picks both the background work and
 * how its result is applied.
 */
public final class ResultLoader extends AsyncTask {
    /**
     * 0 selects the ad branch, 1 the thumbnail branch, and every other value the downloaded-image
     * branch.
     */
    public final int mode;
    /**
     * Owner object for the job: an AdLoadState for mode 0, an ImageGridAdapter for mode 1 and an
     * AvatarFragment otherwise. A mismatch shows up only as a ClassCastException when a branch
     * casts it.
     */
    public final Object target;

    /**
     * No check ties mode to the type of obj here; the pairing is only tested when the task runs.
     */
    public ResultLoader(Object obj, int mode) {
        this.mode = mode;
        this.target = obj;
    }

    @Override
    public final Object doInBackground(Object[] objArr) {
        switch (this.mode) {
            case 0:
                AdLoadState adLoadState;
                Void[] voidArr = (Void[]) objArr;
                adLoadState = (AdLoadState) this.target;
                try {
                    // Blocks this worker thread for at most 1000 ms. On a timeout, interruption or
                    // failure, adResponse is not assigned and keeps whatever value it already had,
                    // and the address is still built below.
                    adLoadState.adResponse = (h5) adLoadState.future.get(1000, TimeUnit.MILLISECONDS);
                } catch (InterruptedException | ExecutionException e) {
                    // Failures are only logged, so a slow or failed future never stops the ad
                    // address from being produced.
                    ErrorLogger.logError("", e);
                } catch (TimeoutException e) {
                    ErrorLogger.logError("", e);
                }
                Context context = adLoadState.context;
                // appendEncodedPath adds the path text without escaping it again. Only the query
                // part of this builder is used in the returned string, as the return at the end of
                // this branch shows.
                Uri.Builder builder2 = new Uri.Builder();
                builder2.scheme("https://");
                builder2.appendEncodedPath((String) l8.d.t());
                AdRequestParams adRequestParams = adLoadState.requestParams;
                // appendQueryParameter percent-encodes each value, so spaces or ampersands in
                // query, pubId or mappver cannot split into extra parameters.
                builder2.appendQueryParameter("query", (String) adRequestParams.query);
                builder2.appendQueryParameter("pubId", (String) adRequestParams.pubId);
                builder2.appendQueryParameter("mappver", (String) adRequestParams.mappVer);
                // A TreeMap iterates its keys in ascending order, so extras are appended in sorted
                // order whatever order they were added in. Keys "b" and "a" give "...&a=..&b=..".
                TreeMap treeMap = (TreeMap) adRequestParams.extras;
                for (String str : (Set<String>) treeMap.keySet()) {
                    builder2.appendQueryParameter(str, (String) treeMap.get(str));
                }
                Uri build = builder2.build();
                h5 h5Var = adLoadState.adResponse;
                // The extra processing runs only when the future delivered a response. If it
                // throws i5, build stays the unprocessed URI built above.
                if (h5Var != null) {
                    try {
                        build = h5.d(build, h5Var.b.e(context));
                    } catch (i5 e2) {
                        ErrorLogger.logError("Unable to process ad data", e2);
                    }
                }
                // Joins the base address, "#" and the encoded query, for example the base followed
                // by "#query=cats&pubId=p1&mappver=7". The parameters therefore travel in the
                // fragment, which browsers keep for the page and do not send in the HTTP request.
                return StringUtils.concat(adLoadState.getBaseUrl(), "#", build.getEncodedQuery());
            case 1:
                // inScaled false decodes at the drawable's stored pixel size with no
                // screen-density scaling, and inSampleSize 1 keeps every pixel.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inScaled = false;
                options.inSampleSize = 1;
                // The first execute argument must be the ThumbnailHolder for the cell being bound.
                ThumbnailHolder thumbnailHolder = (ThumbnailHolder) objArr[0];
                ImageGridAdapter imageGridAdapter = (ImageGridAdapter) this.target;
                // Only decode if the view still shows the item this task was started for
                if (imageGridAdapter.thumbnailCache.get(thumbnailHolder.view) == thumbnailHolder.item) {
                    Context context2 = imageGridAdapter.activity;
                    // The drawable is found by name, using the text of the item's type. If that
                    // name matches no drawable, getIdentifier returns 0 and no usable thumbnail
                    // results.
                    thumbnailHolder.thumbnail = BitmapFactory.decodeResource(context2.getResources(), context2.getResources().getIdentifier(thumbnailHolder.item.type.toString(), "drawable", context2.getPackageName()), options);
                    return thumbnailHolder;
                }
                // Null tells onPostExecute that the view was rebound to another item, so the cell
                // is left untouched.
                return null;
            default:
                Void[] voidArr2 = (Void[]) objArr;
                try {
                    j_2 instance;
                    K_2 k_2;
                    // Counts polling attempts. 100 attempts of 10 ms each cap the wait at about
                    // one second plus the cost of each check.
                    int i = 0;
                    // Poll for up to about a second until the value becomes available
                    do {
                        // The sleep comes before each check, so even a value that is already ready
                        // costs at least 10 ms.
                        Thread.sleep(10);
                        instance = j_2.f.x();
                        k_2 = (K_2) instance.c;
                        i++;
                        if (k_2 != null) {
                            // Leaving early guarantees k_2 is non-null. If all 100 attempts fail,
                            // k_2 stays null, the call below throws, and the catch handles it.
                            break;
                        }
                    } while (i < 100);
                    URL url = new URL(k_2.a().toString());
                    BitmapFactory.Options options2 = new BitmapFactory.Options();
                    options2.inSampleSize = 1;
                    options2.inScaled = false;
                    Bitmap decodeStream;
                    // try-with-resources closes the connection stream even when decoding throws.
                    try (InputStream inputStream = url.openConnection().getInputStream()) {
                        decodeStream = BitmapFactory.decodeStream(inputStream, null, options2);
                    }
                    // Forces 256 by 256 with bilinear filtering and does not keep the aspect
                    // ratio. A 512 by 256 image is halved in width and kept in height.
                    return Bitmap.createScaledBitmap(decodeStream, 256, 256, true);
                } catch (Exception e3) {
                    String message = e3.getMessage();
                    // Only the mainActivity reference is needed to reach the UI thread; the
                    // fragment itself is passed on as the Cy argument.
                    Activity mainActivity = ((AvatarFragment) this.target).mainActivity;
                    // Without an activity nothing is posted and the failure goes unreported beyond
                    // the null result.
                    if (mainActivity != null) {
                        // Posts a Cy built from the fragment, the exception message and 26 to the
                        // UI thread.
                        mainActivity.runOnUiThread(new Cy(this.target, message, 26, false));
                    }
                }
        }
        // Reached only from the default branch after its catch, because modes 0 and 1 always
        // return inside their cases.
        return null;
    }

    @Override
    public final void onPostExecute(Object obj) {
        switch (this.mode) {
            case 0:
                WebView webView = ((AdLoadState) this.target).webView;
                // Nothing is loaded when the state has no WebView or when no address was produced.
                if (webView != null && obj != null) {
                    webView.loadUrl((String) obj);
                    return;
                }
                return;
            case 1:
                super.onPostExecute(obj);
                // A null holder means the background step found the view already showing a
                // different item.
                ThumbnailHolder thumbnailHolder = (ThumbnailHolder) obj;
                if (thumbnailHolder != null) {
                    Bitmap bitmap = thumbnailHolder.thumbnail;
                    if (bitmap != null) {
                        View view = thumbnailHolder.view;
                        // Every child is looked up by id inside the cell view, so the cell layout
                        // must contain all five ids or the later calls fail on null.
                        ImageView imageView = (ImageView) view.findViewById(R.id.image_avatar);
                        TextView textView = (TextView) view.findViewById(R.id.text_unlock);
                        TextView textView2 = (TextView) view.findViewById(R.id.text_score);
                        View linearLayout = (LinearLayout) view.findViewById(R.id.layout_score);
                        ImageView imageView2 = (ImageView) view.findViewById(R.id.image_badge);
                        ImageGridAdapter imageGridAdapter = (ImageGridAdapter) this.target;
                        // The check is repeated here because the view may have been rebound while
                        // the decode ran. Without it a recycled cell could show the previous
                        // item's image.
                        if (imageGridAdapter.thumbnailCache.get(view) == thumbnailHolder.item) {
                            imageView.setImageBitmap(bitmap);
                            Avatar avatar = thumbnailHolder.item;
                            // The unlock test combines the avatar with the adapter's current
                            // filter and grid state. Its result switches the whole cell between
                            // two looks: image clear with overlays at about 2/3 alpha, or image
                            // darkened with overlays fully opaque.
                            boolean matchesFilter = Avatar.isUnlocked(avatar, imageGridAdapter.hiddenIds, imageGridAdapter.selectedIds, imageGridAdapter.zoomLevel, imageGridAdapter.offsetX, imageGridAdapter.offsetY, imageGridAdapter.gridWidth, imageGridAdapter.gridHeight, imageGridAdapter.selectedIndex, imageGridAdapter.scrollX, imageGridAdapter.scrollY, imageGridAdapter.pageIndex, imageGridAdapter.pageCount, imageGridAdapter.tileSize, imageGridAdapter.marginX, imageGridAdapter.marginY);
                            if (matchesFilter) {
                                imageView.clearColorFilter();
                            } else {
                                // An alpha of 220 out of 255 gives roughly 86% opaque black over
                                // the image.
                                imageView.setColorFilter(Color.argb(220, 0, 0, 0));
                            }
                            // The badge appears only when a required item is set, and is faded in
                            // step with the unlock result.
                            if (avatar.requiredItem != null) {
                                imageView2.setVisibility(View.VISIBLE);
                                float f = matchesFilter ? 0.6666667f : 1.0f;
                                imageView2.setAlpha(f);
                            } else {
                                imageView2.setVisibility(View.GONE);
                            }
                            Context context = imageGridAdapter.activity;
                            // -1 means no requirement. The chain below tests the fields in a fixed
                            // order and shows only the first that is not -1, each in its own
                            // color. With requiredLevel -1 and requiredEnergy 5, the label reads
                            // "5" in the state_refunded color, and later fields are ignored even
                            // if they are set.
                            int i = avatar.requiredLevel;
                            // Holds the faded alpha and is reused after the chain for the score
                            // layout.
                            float f2 = 0.6666667f;
                            if (i != -1) {
                                textView.setVisibility(View.VISIBLE);
                                // The level is the only label whose color comes from a literal RGB
                                // value rather than a color resource.
                                textView.setTextColor(Color.rgb(85, 170, 255));
                                StringBuilder stringBuilder = new StringBuilder();
                                // Appending the int writes it in decimal, so 12 becomes "12" with
                                // no locale grouping, unlike the price below.
                                stringBuilder.append(i);
                                textView.setText(stringBuilder.toString());
                                if (matchesFilter) {
                                    textView.setAlpha(f2);
                                } else {
                                    textView.setAlpha(1.0f);
                                }
                            } else {
                                // Level was -1, so energy is tried next, and so on down the chain.
                                i = avatar.requiredEnergy;
                                if (i != -1) {
                                    textView.setVisibility(View.VISIBLE);
                                    textView.setTextColor(context.getResources().getColor(R.color.state_refunded));
                                    StringBuilder stringBuilder2 = new StringBuilder();
                                    stringBuilder2.append(i);
                                    textView.setText(stringBuilder2.toString());
                                    if (matchesFilter) {
                                        textView.setAlpha(0.6666667f);
                                    } else {
                                        textView.setAlpha(1.0f);
                                    }
                                } else {
                                    i = avatar.requiredPower;
                                    if (i != -1) {
                                        textView.setVisibility(View.VISIBLE);
                                        textView.setTextColor(context.getResources().getColor(R.color.rank_c));
                                        StringBuilder stringBuilder3 = new StringBuilder();
                                        stringBuilder3.append(i);
                                        textView.setText(stringBuilder3.toString());
                                        if (matchesFilter) {
                                            textView.setAlpha(0.6666667f);
                                        } else {
                                            textView.setAlpha(1.0f);
                                        }
                                    } else {
                                        i = avatar.requiredDefense;
                                        if (i != -1) {
                                            textView.setVisibility(View.VISIBLE);
                                            textView.setTextColor(context.getResources().getColor(R.color.state_done));
                                            StringBuilder stringBuilder4 = new StringBuilder();
                                            stringBuilder4.append(i);
                                            textView.setText(stringBuilder4.toString());
                                            if (matchesFilter) {
                                                textView.setAlpha(0.6666667f);
                                            } else {
                                                textView.setAlpha(1.0f);
                                            }
                                        } else {
                                            i = avatar.requiredSpeed;
                                            if (i != -1) {
                                                textView.setVisibility(View.VISIBLE);
                                                textView.setTextColor(context.getResources().getColor(R.color.rank_e));
                                                StringBuilder stringBuilder5 = new StringBuilder();
                                                stringBuilder5.append(i);
                                                textView.setText(stringBuilder5.toString());
                                                if (matchesFilter) {
                                                    textView.setAlpha(0.6666667f);
                                                } else {
                                                    textView.setAlpha(1.0f);
                                                }
                                            } else {
                                                i = avatar.requiredLuck;
                                                if (i != -1) {
                                                    textView.setVisibility(View.VISIBLE);
                                                    textView.setTextColor(context.getResources().getColor(R.color.rank_f));
                                                    StringBuilder stringBuilder6 = new StringBuilder();
                                                    stringBuilder6.append(i);
                                                    textView.setText(stringBuilder6.toString());
                                                    if (matchesFilter) {
                                                        textView.setAlpha(0.6666667f);
                                                    } else {
                                                        textView.setAlpha(1.0f);
                                                    }
                                                } else {
                                                    i = avatar.requiredCharm;
                                                    if (i != -1) {
                                                        textView.setVisibility(View.VISIBLE);
                                                        textView.setTextColor(context.getResources().getColor(R.color.rank_g));
                                                        StringBuilder stringBuilder7 = new StringBuilder();
                                                        stringBuilder7.append(i);
                                                        textView.setText(stringBuilder7.toString());
                                                        if (matchesFilter) {
                                                            textView.setAlpha(0.6666667f);
                                                        } else {
                                                            textView.setAlpha(1.0f);
                                                        }
                                                    } else {
                                                        i = avatar.requiredWisdom;
                                                        if (i != -1) {
                                                            textView.setVisibility(View.VISIBLE);
                                                            textView.setTextColor(context.getResources().getColor(R.color.rank_h));
                                                            StringBuilder stringBuilder8 = new StringBuilder();
                                                            stringBuilder8.append(i);
                                                            textView.setText(stringBuilder8.toString());
                                                            if (matchesFilter) {
                                                                textView.setAlpha(0.6666667f);
                                                            } else {
                                                                textView.setAlpha(1.0f);
                                                            }
                                                        } else {
                                                            i = avatar.requiredStamina;
                                                            if (i != -1) {
                                                                textView.setVisibility(View.VISIBLE);
                                                                textView.setTextColor(context.getResources().getColor(R.color.rank_i));
                                                                StringBuilder stringBuilder9 = new StringBuilder();
                                                                stringBuilder9.append(i);
                                                                textView.setText(stringBuilder9.toString());
                                                                if (matchesFilter) {
                                                                    textView.setAlpha(0.6666667f);
                                                                } else {
                                                                    textView.setAlpha(1.0f);
                                                                }
                                                            } else {
                                                                i = avatar.requiredVitality;
                                                                if (i != -1) {
                                                                    textView.setVisibility(View.VISIBLE);
                                                                    textView.setTextColor(context.getResources().getColor(R.color.rank_j));
                                                                    StringBuilder stringBuilder10 = new StringBuilder();
                                                                    stringBuilder10.append(i);
                                                                    textView.setText(stringBuilder10.toString());
                                                                    if (matchesFilter) {
                                                                        textView.setAlpha(0.6666667f);
                                                                    } else {
                                                                        textView.setAlpha(1.0f);
                                                                    }
                                                                } else {
                                                                    i = avatar.requiredAgility;
                                                                    if (i != -1) {
                                                                        textView.setVisibility(View.VISIBLE);
                                                                        textView.setTextColor(context.getResources().getColor(R.color.state_review));
                                                                        StringBuilder stringBuilder11 = new StringBuilder();
                                                                        stringBuilder11.append(i);
                                                                        textView.setText(stringBuilder11.toString());
                                                                        if (matchesFilter) {
                                                                            textView.setAlpha(0.6666667f);
                                                                        } else {
                                                                            textView.setAlpha(1.0f);
                                                                        }
                                                                    } else {
                                                                        i = avatar.requiredMagic;
                                                                        if (i != -1) {
                                                                            textView.setVisibility(View.VISIBLE);
                                                                            textView.setTextColor(context.getResources().getColor(R.color.state_approved));
                                                                            StringBuilder stringBuilder12 = new StringBuilder();
                                                                            stringBuilder12.append(i);
                                                                            textView.setText(stringBuilder12.toString());
                                                                            if (matchesFilter) {
                                                                                textView.setAlpha(0.6666667f);
                                                                            } else {
                                                                                textView.setAlpha(1.0f);
                                                                            }
                                                                        } else {
                                                                            i = avatar.requiredFortune;
                                                                            if (i != -1) {
                                                                                textView.setVisibility(View.VISIBLE);
                                                                                textView.setTextColor(context.getResources().getColor(R.color.rank_m));
                                                                                StringBuilder stringBuilder13 = new StringBuilder();
                                                                                stringBuilder13.append(i);
                                                                                textView.setText(stringBuilder13.toString());
                                                                                if (matchesFilter) {
                                                                                    textView.setAlpha(0.6666667f);
                                                                                } else {
                                                                                    textView.setAlpha(1.0f);
                                                                                }
                                                                            } else {
                                                                                // When every requirement field is -1, the label is
                                                                                // hidden.
                                                                                textView.setVisibility(View.GONE);
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // A price of -1 hides the whole score layout; any other value shows
                            // it.
                            if (avatar.price != -1) {
                                linearLayout.setVisibility(View.VISIBLE);
                                textView2.setTextColor(context.getResources().getColor(R.color.score_text));
                                // Non-negative prices get locale digit grouping, for example
                                // 1234567 becomes "1,234,567" in a US locale. Any other negative
                                // value, such as -2, shows "---".
                                String string = avatar.price >= 0 ? NumberFormat.getNumberInstance(Locale.getDefault()).format((long) avatar.price) : "---";
                                textView2.setText(string);
                                // f2 is still 0.6666667 at this point, so the score fades with the
                                // other overlays only when the unlock test passed.
                                if (!matchesFilter) {
                                    f2 = 1.0f;
                                }
                                linearLayout.setAlpha(f2);
                                // Returning here skips the line below that hides the score layout.
                                return;
                            }
                            linearLayout.setVisibility(View.GONE);
                        }
                    }
                }
                return;
            default:
                // Null when the download failed; the failure path in doInBackground has already
                // posted its own message, and this result is still passed on below.
                Bitmap bitmap2 = (Bitmap) obj;
                if (((AvatarFragment) this.target).mainActivity != null) {
                    ((AvatarFragment) this.target).mainActivity.runOnUiThread(new Cy(this.target, bitmap2, 25, false));
                    return;
                }
                return;
        }
    }
}
