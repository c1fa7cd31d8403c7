/*
 * Binds chat messages into rows built entirely in code. Each bind clears the row and adds, in
 * order, an optional day header, a card bubble and a meta line. The bubble holds either an
 * attachment view or linkified body text, and the meta line shows author, time and, for the user's
 * own messages, a read icon. A message is the user's own when its author equals currentUserId. The
 * author "system" gets centred, transparent styling.
 */
package app.ui2;

import kotlin.text.StringsKt;
import androidx.recyclerview.widget.ListAdapter;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.helpdesk.Attachment;
import app.helpdesk.Message;
import app.serial.ViewFactory;
import com.google.android.material.card.MaterialCardView;
import common.Keys;
import app.ui.util.AppUtils;
import chat.util.MessageUtils;
import kotlin.jvm.internal.Intrinsics;
import ru.elmelia.nativeapp.MainActivity;

public final class MessageAdapter extends ListAdapter {
   public final MainActivity activity;
   /**
    * Compared with each message's author at bind time, so a change only shows on rows bound
    * afterwards.
    */
   public String currentUserId;

   public MessageAdapter(MainActivity activity) {
      super(new ItemDiffCallback(0));
      Intrinsics.checkNotNullParameter(activity, "a");
      this.activity = activity;
      this.currentUserId = "";
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      DetailHolder detailHolder = (DetailHolder)holder;
      Message message = (Message)this.getItem(position);
      MainActivity activity = this.activity;
      ViewFactory factory = new ViewFactory(activity, 5);
      boolean mine = Intrinsics.areEqual(message.author, this.currentUserId);
      String author = message.author;
      boolean system = Intrinsics.areEqual(author, "system");
      // Content width cap: three quarters of the screen width, but no more than factory.dp(278).
      // On a 1080-pixel-wide screen the first term is 810.
      int maxWidth = Math.min((int)(activity.getResources().getDisplayMetrics().widthPixels * 0.75F), factory.dp(278));
      BubbleLayout row = detailHolder.binding;
      // Holders are reused, so the row's earlier children are removed before new ones are added.
      row.removeAllViews();
      row.setTag("message_row_" + message.key);
      // Gravity 1 centres system rows horizontally, 8388613 (END) aligns own messages to the end
      // and 8388611 (START) others to the start.
      row.setGravity(system ? 1 : mine ? 8388613 : 8388611);
      // Position 0 always gets a header. Later rows get one only when w4.i_2.G0(10, …) of their
      // createdAt differs from the previous message's.
      String createdAt = message.createdAt;
      // A date header goes before the first message of each day
      if (position == 0
         || !StringsKt.take(((Message)this.getItem(position - 1)).createdAt, 10).equals(StringsKt.take(createdAt, 10))) {
         ViewGroup dateFrame = new FrameLayout(activity);
         AppCompatTextView dateText = ViewFactory.createText(factory, StringsKt.take(MessageUtils.formatTimestamp(createdAt), 10), 11, true, false, 8);
         dateText.setGravity(17);
         dateText.setPadding(factory.dp(10), factory.dp(5), factory.dp(10), factory.dp(5));
         dateFrame.addView(dateText, new FrameLayout.LayoutParams(-2, -2, 17));
         LinearLayout.LayoutParams dateParams = new LinearLayout.LayoutParams(-1, -2);
         dateParams.bottomMargin = factory.dp(12);
         row.addView(dateFrame, dateParams);
      }

      LinearLayout column = factory.createColumn(10);
      Attachment attachment = message.attachment;
      if (attachment != null) {
         if (attachment.isImage()) {
            View photoView = new PhotoMessageView(activity, attachment, activity.getViewModel().repository.api, activity.getImageLoader(), 12, new ActionTask(4, this, attachment));
            photoView.setTag("photo_container");
            int width;
            int minWidth;
            // Photo width is maxWidth minus factory.dp(20), but never below factory.dp(80). Height
            // is factory.dp(190) or a quarter of the screen height, whichever is smaller.
            column.addView(photoView,
               new LinearLayout.LayoutParams((width = maxWidth - factory.dp(20)) < (minWidth = factory.dp(80)) ? minWidth : width,
               Math.min(factory.dp(190), (int)(activity.getResources().getDisplayMetrics().heightPixels * 0.25F))));
         }

         // Non-image attachments show the file name instead, capped at two ellipsized lines, with
         // white (-1) text on own messages.
         if (!attachment.isImage()) {
            AppCompatTextView fileName = ViewFactory.createText(factory, attachment.name, 13, false, true, 4);
            fileName.setTag("message_file_name");
            fileName.setMaxWidth(maxWidth - factory.dp(20));
            fileName.setMaxLines(2);
            fileName.setEllipsize(TextUtils.TruncateAt.END);
            if (mine) {
               fileName.setTextColor(-1);
            }

            column.addView(fileName);
         }

         // The whole column, whether image or file name, carries the attachment's click handler.
         column.setOnClickListener(new ActionClickListener(16, attachment, this));
      } else {
         int textSize = system ? 12 : 15;
         AppCompatTextView bodyText = ViewFactory.createText(factory, message.body, textSize, false, false, 12);
         bodyText.setTag("message_body_text");
         bodyText.setMaxWidth(maxWidth - factory.dp(20));
         bodyText.setTextIsSelectable(true);
         if (mine && !system) {
            bodyText.setTextColor(-1);
         }

         if (system) {
            bodyText.setGravity(17);
         }

         SpannableString body = new SpannableString(message.body);
         // Mask 1 is Linkify.WEB_URLS, so only web addresses become URLSpans here.
         Linkify.addLinks(body, 1);
         Object[] spans = body.getSpans(0, body.length(), URLSpan.class);
         Intrinsics.checkNotNullExpressionValue(spans, "getSpans(...)");
         int count = spans.length;

         // Linkify's spans are swapped for spans that open links inside the app
         for (int index = 0; index < count; index++) {
            URLSpan span = (URLSpan)spans[index];
            int spanStart = body.getSpanStart(span);
            int spanEnd = body.getSpanEnd(span);
            // Each span's range is read before removal and reused for the UrlClickSpan, so the
            // link boundaries stay the same.
            body.removeSpan(span);
            String url = span.getURL();
            body.setSpan(new UrlClickSpan(this, url, 0), spanStart, spanEnd, 33);
         }

         bodyText.setText(body);
         bodyText.setMovementMethod(LinkMovementMethod.getInstance());
         bodyText.setLinkTextColor(mine ? -1 : factory.color(2131034137));
         column.addView(bodyText);
      }

      MaterialCardView bubble = factory.createCard(column, null);
      bubble.setTag("message_bubble");
      bubble.setRadius(factory.dp(system ? 18 : 16));
      int background;
      // Own messages get a filled colour and no stroke. System messages get a transparent card (0)
      // with a factory.dp(1) stroke, and others a different colour with the same stroke.
      if (mine && !system) {
         background = factory.color(2131034174);
      } else if (system) {
         background = 0;
      } else {
         background = factory.color(2131034900);
      }

      bubble.setCardBackgroundColor(background);
      bubble.setStrokeWidth(mine && !system ? 0 : factory.dp(1));
      bubble.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
      row.addView(bubble);
      LinearLayout meta = factory.createRow();
      meta.setPadding(factory.dp(3), factory.dp(5), factory.dp(3), 0);
      meta.setTag("message_meta");
      // System messages are labelled with a fixed localized name instead of the raw author.
      if (system) {
         author = "Система";
      }

      AppCompatTextView nameText = ViewFactory.createText(factory, author, 10, true, false, 8);
      nameText.setTag("message_meta_name");
      nameText.setMaxLines(1);
      nameText.setEllipsize(TextUtils.TruncateAt.END);
      meta.addView(nameText);
      AppCompatTextView timeText = ViewFactory.createText(factory, Keys.combine(" \u00b7 ", MessageUtils.formatTimestamp(createdAt)), 10, true, false, 8);
      timeText.setTag("message_meta_time");
      timeText.setMaxLines(1);
      meta.addView(timeText);
      boolean read = message.read;
      // The read icon and its colour switch on message.read. It is only added to the user's own
      // non-system messages.
      if (mine && !system) {
         ImageView readIcon = AppUtils.createIconView(factory, read ? 2131165374 : 2131165373, 14, read ? factory.color(2131034137) : factory.color(2131034882));
         ViewGroup.MarginLayoutParams iconParams = new LinearLayout.LayoutParams(factory.dp(14), factory.dp(14));
         iconParams.setMarginStart(factory.dp(4));
         meta.addView(readIcon, iconParams);
      }

      // Accessibility text joins author and time, and adds read or sent status only when the
      // message is the user's own.
      meta.setContentDescription(author + ", " + MessageUtils.formatTimestamp(createdAt) + (mine
         ? read ? ", прочитано" : ", отправлено" : ""));
      LinearLayout.LayoutParams metaParams = new LinearLayout.LayoutParams(-2, -2);
      metaParams.gravity = system ? 1 : mine ? 8388613 : 8388611;
      row.addView(meta, metaParams);
   }

   /**
    * Every view type gets the same holder around a fresh BubbleLayout. All content is added later
    * in k.
    */
   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      Intrinsics.checkNotNullParameter(parent, "parent");
      return new DetailHolder(new BubbleLayout(this, this.activity));
   }
}
