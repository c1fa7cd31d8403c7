/*
 * Builds the views for a full-screen preview of a list of media items and keeps the counter,
 * badge, send button and thumbnail strip in step with the current position. The constructor only
 * creates and configures views and stores the callbacks; it does not place the views inside each
 * other. refresh must be called after position changes, because nothing else redraws the per-item
 * state. countFunction maps the current item to the badge number, and dispatcher supplies the
 * number shown on the send button.
 */
package app.ui2;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager2.widget.ViewPager2;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.VideoView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import kotlin.jvm.functions.Function0;

import app.mail.ActivityCallbackAdapter;
import app.serial.ViewFactory;
import app.ui.ChatActionHandler;
import ru.elmelia.nativeapp.MainActivity;

public final class MediaPreviewPanel {
    public final MainActivity activity;
    /**
     * A raw ArrayList that holds the caller's list object itself, so position has to stay within
     * its current bounds for refresh to succeed.
     */
    public final ArrayList mediaItems;
    public final FunctionAdapter countFunction;
    public final ActivityCallbackAdapter activityCallbacks;
    public final Function0 mediaCountSource;
    public final FunctionAdapter textListener;
    public final ChatActionHandler onDone;
    public final ViewFactory factory;
    public final AttachmentSendButton sendButton;
    public final FrameLayout previewLayout;
    public final ViewPager2 pager;
    public final LinearLayout topBar;
    public final LinearLayout bottomBar;
    public final AppCompatTextView counterText;
    public final NumberBadgeView badge;

    /**
     * Zero-based index into mediaItems of the item on screen. It starts at the constructor's index
     * argument and is the only index that refresh reads.
     */
    public int position;

    public final RecyclerView thumbnailList;
    public final EditText captionInput;

    public VideoView videoView;

    public Dialog dialog;

    public MediaPreviewPanel(MainActivity mainActivity, ArrayList arrayList, int i, FunctionAdapter functionAdapter2, ActivityCallbackAdapter activityCallbackAdapter, Function0 actionDispatcher2, String str, FunctionAdapter functionAdapter22, boolean z, ChatActionHandler chatActionHandler) {
        this.activity = mainActivity;
        this.mediaItems = arrayList;
        this.countFunction = functionAdapter2;
        this.activityCallbacks = activityCallbackAdapter;
        this.mediaCountSource = actionDispatcher2;
        this.textListener = functionAdapter22;
        this.onDone = chatActionHandler;
        ViewFactory viewFactory = new ViewFactory(mainActivity, 5);
        this.factory = viewFactory;
        FrameLayout frameLayout = new FrameLayout(mainActivity);
        frameLayout.setBackgroundColor(-16777216);
        frameLayout.setTag("local_media_preview");
        this.previewLayout = frameLayout;
        this.pager = new ViewPager2(mainActivity);
        LinearLayout linearLayout = viewFactory.createColumn();
        linearLayout.setBackgroundColor(-1157627904);
        this.topBar = linearLayout;
        LinearLayout linearLayout2 = viewFactory.createRow(10);
        linearLayout2.setBackgroundColor(-587202560);
        this.bottomBar = linearLayout2;
        AppCompatTextView appTextView = ViewFactory.createTextView(viewFactory, "", 14, false, true, 4);
        appTextView.setTextColor(-1);
        this.counterText = appTextView;
        this.badge = new NumberBadgeView(mainActivity);
        this.position = i;
        // The thumbnail list gets no adapter here, and refresh allows for that case.
        RecyclerView recyclerView = new RecyclerView(mainActivity, null);
        recyclerView.setTag("local_media_thumbnails");
        recyclerView.setLayoutManager(new LinearLayoutManager(mainActivity, 0, false));
        recyclerView.setItemAnimator(null);
        this.thumbnailList = recyclerView;
        EditText editText = new EditText(mainActivity);
        editText.setHint("Добавить подпись…");
        editText.setTextColor(-1);
        editText.setHintTextColor(-4801082);
        editText.setBackground(null);
        editText.setTextSize(15.0f);
        editText.setMinLines(1);
        editText.setMaxLines(4);
        // Prefills the caption with the str argument and lets the field grow from one to four
        // lines.
        editText.setText(str);
        editText.setInputType(131073);
        this.captionInput = editText;
        // The send button receives the z flag and a DismissAction bound to this panel with
        // argument 1.
        this.sendButton = new AttachmentSendButton(mainActivity, z, new DismissAction(this, 1));
    }

    /**
     * Redraws the per-item state from position. The counter label is one-based, so position 2 in a
     * list of 5 gives "3 из 5". An empty list or an out-of-range position makes arrayList.get
     * throw IndexOutOfBoundsException, after the counter text has already been set.
     */
    public final void refresh() {
        int i = this.position + 1;
        ArrayList arrayList = this.mediaItems;
        String counterLabel = i + " из " + arrayList.size();
        AppCompatTextView appTextView = this.counterText;
        appTextView.setText(counterLabel);
        Object obj = arrayList.get(this.position);
        // countFunction and dispatcher must return java.lang.Number values. Anything else fails
        // the cast with ClassCastException.
        int badgeNumber = ((Number) this.countFunction.invoke(obj)).intValue();
        NumberBadgeView numberBadgeView = this.badge;
        numberBadgeView.setNumber(badgeNumber);
        int selectedCount = ((Number) this.mediaCountSource.invoke()).intValue();
        AttachmentSendButton attachmentSendButton = this.sendButton;
        attachmentSendButton.setCount(selectedCount);
        // Thumbnails are redrawn only when an adapter has been set. notifyDataSetChanged rebinds
        // every row, not just one changed item.
        RecyclerView.Adapter adapter = this.thumbnailList.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
