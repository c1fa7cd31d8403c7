/*
 * Full-screen photo viewer for chat attachments. The constructor builds every view up front and
 * resolves the starting index. show() stacks the layers into a dialog and displays it, and
 * animateClose() runs a timed transition back toward the originating message thumbnail. position
 * indexes into files and is read by updateInfo(), which fills the author, time and counter, and by
 * animateClose(), which locates the matching thumbnail. The chat view is reached through
 * ViewSearch and held only weakly, so when it is gone the activity's decor view is used instead.
 * animateClose() and dismiss() do nothing until show() has created the dialog.
 */
package app.ui2;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import app.serial.ViewFactory;
import app.ui.util.AppUtils;
import app.helpdesk.Attachment;
import app.helpdesk.ChatThread;
import app.mail.AppState;
import chat.util.MessageUtils;
import androidx.core.view.ViewCompat;
import androidx.viewpager2.widget.ViewPager2;
import androidx.appcompat.widget.AppCompatTextView;
import kotlin.jvm.internal.Intrinsics;
import java.util.Collections;

import ru.elmelia.nativeapp.MainActivity;

public final class PhotoViewerDialog
{
   public final MainActivity activity;
   public final List files;
   public final Function1 onForward;
   public final Function1 onShare;
   public final Function1 onDelete;
   public final Function1 onJumpToMessage;
   public final ViewFactory toolkit;
   public final FrameLayout root;
   public final ViewPager2 pager;
   public final PhotoPagerAdapter adapter;
   public final LinearLayout chrome;
   public final AppCompatTextView counterText;
   public final AppCompatTextView titleText;
   public final AppCompatTextView subtitleText;
   /**
    * Root view of the chat screen, taken in the constructor from ViewSearch.lastView. It is held
    * weakly so it does not by itself keep that screen alive, and it may hold null.
    */
   public final WeakReference chatRoot;
   public final SnapshotView backdrop;
   public final View shade;
   public Dialog dialog;
   public Dialog menuDialog;
   /**
    * Index into files of the photo the viewer opened on. The constructor leaves it at 0 or above,
    * and updateInfo and animateClose read files at this index.
    */
   public int position;
   /**
    * Alpha of the source thumbnail, saved just before animateClose hides it; starts at 1.
    */
   public float sourceAlpha;
   public float swipeOffset;
   public PhotoMessageView sourceView;
   public ValueAnimator closeAnimator;
   /**
    * Set when animateClose starts, so later close requests are ignored; nothing in this class
    * resets it.
    */
   public boolean closing;

   /**
    * Only builds views and resolves the starting index; nothing is attached to a window until
    * show().
    */
   public PhotoViewerDialog(MainActivity a, List files, Attachment selected, Function1 onForward, Function1 onShare, Function1 onDelete, Function1 onJumpToMessage)
   {
      Intrinsics.checkNotNullParameter(a, "a");
      Intrinsics.checkNotNullParameter(files, "files");
      Intrinsics.checkNotNullParameter(selected, "selected");
      this.activity = a;
      this.files = files;
      this.onForward = onForward;
      this.onShare = onShare;
      this.onDelete = onDelete;
      this.onJumpToMessage = onJumpToMessage;
      this.toolkit = new ViewFactory(a, 5);
      FrameLayout rootLayout = new FrameLayout(a);
      rootLayout.setTag("photo_viewer");
      rootLayout.setBackgroundColor(-16777216);
      this.root = rootLayout;
      ViewPager2 photoPager = new ViewPager2(a);
      photoPager.setTag("photo_pager");
      photoPager.setOffscreenPageLimit(1);
      this.pager = photoPager;
      this.adapter = new PhotoPagerAdapter(this, 0);
      LinearLayout chromeLayout = this.toolkit.column(0);
      chromeLayout.setTag("photo_chrome");
      chromeLayout.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{-872415232, -1728053248, 0}));
      this.chrome = chromeLayout;
      AppCompatTextView counter = ViewFactory.text(this.toolkit, "", 12, false, true, 4);
      counter.setTag("photo_counter");
      counter.setGravity(17);
      counter.setTextColor(-1);
      this.counterText = counter;
      AppCompatTextView title = ViewFactory.text(this.toolkit, "", 14, false, true, 4);
      title.setMaxLines(1);
      title.setEllipsize(TextUtils.TruncateAt.END);
      title.setTextColor(-1);
      this.titleText = title;
      AppCompatTextView subtitle = ViewFactory.text(this.toolkit, "", 11, false, false, 12);
      subtitle.setTextColor(-3355444);
      subtitle.setMaxLines(1);
      this.subtitleText = subtitle;
      // The last photo view recorded by ViewSearch supplies the chat root. If that view is gone,
      // chatRoot holds null and the snapshots fall back to the decor view.
      WeakReference lastViewRef = ViewSearch.lastView;
      View lastView = (PhotoMessageView)ViewSearch.lastView.get();
      View lastRoot;
      if(lastView != null)
      {
         lastRoot = lastView.getRootView();
      } else
      {
         lastRoot = null;
      }

      this.chatRoot = new WeakReference(lastRoot);
      SnapshotView snapshot = new SnapshotView(a);
      snapshot.setTag("photo_chat_backdrop");
      this.backdrop = snapshot;
      View blackShade = new View(a);
      blackShade.setTag("photo_black_shade");
      blackShade.setBackgroundColor(-16777216);
      this.shade = blackShade;
      this.sourceAlpha = 1.0F;
      // Tries indexOf first. Example: selected is a different Attachment object with the same url
      // as files[2], so indexOf gives -1, the scan below stops at current = 2 and position becomes
      // 2. If no url matches, position falls back to 0.
      int index = files.indexOf(selected);
      if(index < 0)
      {
         // fall back to matching by url when the selected instance is not in the list
         Iterator iterator = files.iterator();
         int current = 0;

         while(true)
         {
            if(!iterator.hasNext())
            {
               index = -1;
               break;
            }

            String url = ((Attachment)iterator.next()).url;
            String selectedUrl = selected.url;
            boolean same = Intrinsics.areEqual(url, selectedUrl);
            if(same)
            {
               index = current;
               break;
            }

            ++current;
         }

         if(index < 0)
         {
            index = 0;
         }
      }

      this.position = index;
   }

   /**
    * Wraps MessageUtils.createIconButton with the viewer's look: no background, a fixed icon tint,
    * a 42 by 44 dp box and zero margins, so the toolbar buttons line up evenly in the row.
    */
   public final ImageButton createButton(String description, int iconRes, Function0 action)
   {
      ViewFactory toolkit = this.toolkit;
      ImageButton button = MessageUtils.createIconButton(toolkit, description, iconRes, action);
      button.setBackground((Drawable)null);
      button.setImageTintList(ColorStateList.valueOf(-1));
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(toolkit.dp(42), toolkit.dp(44));
      params.setMargins(0, 0, 0, 0);
      button.setLayoutParams((ViewGroup.LayoutParams)params);
      return button;
   }

   /**
    * Does nothing when a close is already running or before show() has created the dialog.
    */
   public final void animateClose()
   {
      if(!this.closing && this.dialog != null)
      {
         this.closing = true;
         ValueAnimator running = this.closeAnimator;
         if(running != null)
         {
            running.cancel();
         }

         // Paging is switched off so a swipe cannot change the photo while the transition runs.
         this.pager.setUserInputEnabled(false);
         ZoomImageView image = this.adapter.currentPageView();
         Drawable drawable;
         if(image != null)
         {
            drawable = image.getDrawable();
         } else
         {
            drawable = null;
         }

         WeakReference lastViewRef = ViewSearch.lastView;
         WeakReference chatRoot = this.chatRoot;
         // The thumbnail to return to is looked up inside the chat root by the url of the photo at
         // position. When it is not found, targetRect stays null and no overlay is made.
         PhotoMessageView source = ViewSearch.findViewByFileUrl((View)chatRoot.get(), ((Attachment)this.files.get(this.position)).url);
         RectF targetRect;
         if(source != null)
         {
            targetRect = source.getVisibleImageBounds();
         } else
         {
            targetRect = null;
         }

         RectF startRect;
         if(image != null)
         {
            startRect = image.getDisplayRect();
         } else
         {
            startRect = new RectF();
         }

         int[] imageLocation = new int[2];
         if(image != null)
         {
            image.getLocationOnScreen(imageLocation);
         }

         // displayRect is in the image view's own coordinates. Scaling it by the view's scale and
         // shifting it by the view's screen location gives screen coordinates. Example: rect
         // (10,20,110,120) with scale 2 and the view at screen (0,200) becomes (20,240,220,440).
         if(image != null && !startRect.isEmpty())
         {
            startRect.set(startRect.left * image.getScaleX(), startRect.top * image.getScaleY(), startRect.right * image.getScaleX(), startRect.bottom * image.getScaleY());
            startRect.offset((float)imageLocation[0], (float)imageLocation[1]);
         }

         int[] rootLocation = new int[2];
         FrameLayout root = this.root;
         root.getLocationOnScreen(rootLocation);
         // Both rects are moved into root-local coordinates, which is what the overlay's area
         // uses. With root at screen (0,100), the example above becomes (20,140,220,340).
         startRect.offset((float)(-rootLocation[0]), (float)(-rootLocation[1]));
         if(targetRect != null)
         {
            targetRect.offset((float)(-rootLocation[0]), (float)(-rootLocation[1]));
         }

         RoundedImageView overlay;
         // The overlay is made only when there is a drawable, the photo is not rotated, the start
         // rect is non-empty and a target exists. It starts at startRect. The source thumbnail and
         // the pager image are then set fully transparent so only the overlay is seen, and the
         // source's previous alpha is kept in sourceAlpha.
         if(drawable != null && image != null && !image.getRotated$native_release() && !startRect.isEmpty() && targetRect != null)
         {
            overlay = new RoundedImageView(this.activity, drawable);
            overlay.getArea().set(startRect);
            root.addView(overlay, new FrameLayout.LayoutParams(-1, -1));
            this.sourceView = source;
            Intrinsics.checkNotNull(source);
            this.sourceAlpha = source.getAlpha();
            source.setAlpha(0.0F);
            image.setAlpha(0.0F);
         } else
         {
            overlay = null;
         }

         Dialog dialog = this.dialog;
         if(dialog == null)
         {
            Intrinsics.throwUninitializedPropertyAccessException("dialog");
            throw null;
         }

         Window window = dialog.getWindow();
         if(window != null)
         {
            window.setBackgroundDrawable((Drawable)(new ColorDrawable(0)));
         }

         float chromeAlpha = this.chrome.getAlpha();
         View snapshotSource = (View)chatRoot.get();
         if(snapshotSource == null)
         {
            snapshotSource = this.activity.getWindow().getDecorView();
            Intrinsics.checkNotNullExpressionValue(snapshotSource, "getDecorView(...)");
         }

         // The backdrop is captured again at close time, from the chat root or else the decor
         // view, so it shows the screen as it is now rather than as it was at opening.
         this.backdrop.captureSnapshot(snapshotSource);
         float shadeAlpha = this.shade.getAlpha();
         // One 0 to 1 run over 230 ms on a cubic path curve. The update listener receives the
         // starting shade and chrome alphas, the overlay, both rects and the image. The animator
         // is kept so a later call can cancel it.
         ValueAnimator animator = ValueAnimator.ofFloat(new float[]{0.0F, 1.0F});
         animator.setDuration(230L);
         animator.setInterpolator(new PathInterpolator(0.2F, 0.0F, 0.0F, 1.0F));
         animator.addUpdateListener(new RevealAnimationListener(this, shadeAlpha, chromeAlpha, overlay, targetRect, startRect, image));
         animator.addListener(new DialogDismissAnimatorListener(this, 0));
         animator.start();
         this.closeAnimator = animator;
      }

   }

   /**
    * Closes at once without the transition; does nothing before show().
    */
   public final void dismiss()
   {
      Dialog dialog = this.dialog;
      if(dialog != null)
      {
         if(dialog == null)
         {
            Intrinsics.throwUninitializedPropertyAccessException("dialog");
            throw null;
         }

         dialog.dismiss();
      }

   }

   /**
    * Builds the layered UI and opens the dialog. It returns at once when files is empty, since
    * updateInfo reads files at position.
    */
   public final void show()
   {
      if(!this.files.isEmpty())
      {
         ViewFactory toolkit = this.toolkit;
         ViewGroup toolbar = toolkit.row();
         String label = "Закрыть фото";
         int icon = 2131165345;
         Function0 action = new PhotoPanelActions(this, 0);
         toolbar.addView(createButton(label, icon, action));
         // The captions column gets zero width with weight 1, so it takes whatever width the four
         // buttons leave and the title ellipsizes inside it.
         ViewGroup captions = toolkit.column(0);
         captions.addView(this.titleText);
         captions.addView(this.subtitleText);
         toolbar.addView((View)captions, new LinearLayout.LayoutParams(0, -2, 1.0F));
         label = "Сохранить фотографию";
         icon = 2131165379;
         action = new PhotoPanelActions(this, 3);
         toolbar.addView(createButton(label, icon, action));
         label = "Повернуть фото";
         icon = 2131165414;
         action = new PhotoPanelActions(this, 4);
         toolbar.addView(createButton(label, icon, action));
         label = "Действия с фотографией";
         icon = 2131165403;
         // The actions button is created with a NoOpAction, then given its own click listener,
         // which also receives the button view itself.
         action = () -> Unit.INSTANCE;
         View actionsButton = createButton(label, icon, action);
         actionsButton.setOnClickListener(new ActionClickListener(23, this, actionsButton));
         toolbar.addView(actionsButton);
         LinearLayout chrome = this.chrome;
         chrome.addView(toolbar);
         int matchParent = -1;
         LinearLayout.LayoutParams counterParams = new LinearLayout.LayoutParams(matchParent, toolkit.dp(32));
         chrome.addView(this.counterText, (ViewGroup.LayoutParams)counterParams);
         ViewPager2 pager = this.pager;
         pager.setAdapter(this.adapter);
         // The page callback is added directly to the pager's callback list, after the adapter is
         // set.
         PageChangeCallback pageCallback = new PageChangeCallback(3, this);
         pager.registerOnPageChangeCallback(pageCallback);
         View chatRoot = (View)this.chatRoot.get();
         View snapshotSource = chatRoot;
         if(chatRoot == null)
         {
            Window window = this.activity.getWindow();
            View decorView = window.getDecorView();
            snapshotSource = decorView;
            Intrinsics.checkNotNullExpressionValue(decorView, "getDecorView(...)");
         }

         // The snapshot of the chat root, or of the decor view when the chat root is gone, becomes
         // the lowest layer.
         SnapshotView backdrop = this.backdrop;
         backdrop.captureSnapshot(snapshotSource);
         // Children stack in the order they are added: backdrop, shade, pager and finally the
         // chrome, so the toolbar and counter draw over the photos.
         FrameLayout root = this.root;
         FrameLayout.LayoutParams backdropParams = new FrameLayout.LayoutParams(matchParent, matchParent);
         root.addView((View)backdrop, (ViewGroup.LayoutParams)backdropParams);
         root.addView(this.shade, (ViewGroup.LayoutParams)(new FrameLayout.LayoutParams(matchParent, matchParent)));
         root.addView((View)pager, (ViewGroup.LayoutParams)(new FrameLayout.LayoutParams(matchParent, matchParent)));
         root.addView((View)chrome, (ViewGroup.LayoutParams)(new FrameLayout.LayoutParams(matchParent, -2, 48)));
         // The dialog exists only from this point on, which is why animateClose and dismiss check
         // it first.
         this.dialog = AppUtils.createDialog(this.activity, (View)root, true, true, false, 16);
         InsetsListener insetsListener = new InsetsListener(10, this);
         ViewCompat.setOnApplyWindowInsetsListener((View)root, insetsListener);
         Dialog dialog = this.dialog;
         if(dialog != null)
         {
            // The dismiss and key listeners are installed before the dialog is shown, so they are
            // in place from the first frame.
            dialog.setOnDismissListener(new DismissCleanupListener(8, this));
            Dialog current = this.dialog;
            if(current != null)
            {
               current.setOnKeyListener(new BackKeyListener(0, this));
               current = this.dialog;
               if(current != null)
               {
                  current.show();
                  // Jumps to the starting page without smooth scrolling, only once the dialog is
                  // showing and the adapter is set. updateInfo then fills the captions, and a
                  // runnable is posted 120 ms later.
                  pager.setCurrentItem(this.position, false);
                  this.updateInfo();
                  root.postDelayed((Runnable)(new EndActionRunnable(17, this)), 120L);
                  return;
               }

               Intrinsics.throwUninitializedPropertyAccessException("dialog");
               throw null;
            }

            Intrinsics.throwUninitializedPropertyAccessException("dialog");
            throw null;
         } else
         {
            Intrinsics.throwUninitializedPropertyAccessException("dialog");
            throw null;
         }
      }
   }

   /**
    * Reads files at position, so position must be inside the list. The title shows the sender's
    * display name from the current chat thread's names map when that map has an entry for
    * file.author, and otherwise the raw author. The counter is one-based: position 2 of 5 files
    * shows "3 из 5".
    */
   public final void updateInfo()
   {
      int position = this.position;
      List files = this.files;
      Attachment file = (Attachment)files.get(position);
      ChatThread thread = ((AppState)this.activity.getViewModel().uiState.getValue()).chatThread;
      Map names;
      if(thread != null)
      {
         names = thread.names;
      } else
      {
         names = null;
      }

      // show the display name of the sender when the chat knows it
      String knownName = (String)(names == null ? Collections.emptyMap() : names).get(file.author);
      String author = knownName == null ? file.author : knownName;
      this.titleText.setText((CharSequence)author);
      String time = MessageUtils.formatTimestamp(file.createdAt);
      this.subtitleText.setText((CharSequence)time);
      String counter = this.position + 1 + " из " + files.size();
      this.counterText.setText((CharSequence)counter);
   }
}
