/*
 * Shared two-argument callback for call and UI actions. idRef holds the object that performs the
 * action and subscriber holds a bound value, each cast to the type its branch expects. A branch
 * may ignore either invoke argument. The branches cover storing a call's stream info, deleting the
 * profile photo, chat preview actions, QR login, removing a group member, photo deletion and drag,
 * choosing a planner site, and running a ticket action request. Every branch returns Unit.
 */
package app.call2;

import app.webrtc.AttachmentUploader;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.view.View;

import app.mail.AppState;
import app.mail.ChatActionRequest;
import app.mail.MainViewModel;
import app.mail.Route;

import app.helpdesk.Account;
import app.helpdesk.Attachment;
import app.helpdesk.Chat;
import app.helpdesk.ChatPerson;

import kotlin.collections.CollectionsKt;

import app.serial.ViewFactory;
import app.ui.util.AppViewUtils;

import app.ui2.ChatListView;
import app.ui2.PhotoViewerDialog;
import app.ui2.PhotoViewerPage;
import app.ui2.QrConnectCoroutine;
import app.ui2.PlannerScreen;
import app.ui2.QrLoginPanel;
import app.ui2.TelegramLinkPanel;
import app.ui2.TicketDialog;
import app.ui2.UserViews;

import ru.elmelia.nativeapp.MainActivity;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.ranges.RangesKt;
import kotlinx.coroutines.flow.MutableStateFlow;

/// Two-argument callback; the anchor selects which of the shared callbacks runs
public final class DispatchAction implements Function2 {
   public final int anchor;
   public final Object idRef;
   public final Object subscriber;

   public DispatchAction(int anchor, Object idRef, Object subscriber) {
      this.anchor = anchor;
      this.idRef = idRef;
      this.subscriber = subscriber;
   }

   @Override
   public final Object invoke(Object first, Object second) {
      switch (this.anchor) {
         case 0: {
            // Case 0 stores the local and remote StreamInfo in the controller's state, but only
            // while the bound call is still the current one. It retries compareAndSet until it
            // wins.
            RendererBinding remote = (RendererBinding) first;
            RendererBinding local = (RendererBinding) second;
            CallController controller = (CallController) this.idRef;
            NativeCall current = ((CallState) controller.getStateFlow().getValue()).call;
            if (current != null) {
               NativeCall call = (NativeCall) this.subscriber;
               if (current.id == call.id) {
                  MutableStateFlow state;
                  Object expected;
                  CallState callState;
                  do {
                     state = controller.getStateFlow();
                     expected = state.getValue();
                     callState = (CallState) expected;
                  } while (!state.compareAndSet(expected,
                        CallState.copy$default(callState, null, false, false, false, false, false, false, false, null, 0, remote,
                        local, 1023)));
               }
            }
            return Unit.INSTANCE;
         }
         case 1: {
            ((MainActivity) this.idRef).getViewModel().saveProfile(null, true);
            return Unit.INSTANCE;
         }
         case 2: {
            String action = (String) first;
            boolean checked = (Boolean) second;
            // The chat's id is put in a one-element list before being passed to the view with the
            // action name and the checked flag.
            List members = CollectionsKt.listOf(((Chat) this.subscriber).id);
            ((ChatListView) this.idRef).handleAction(action, checked, members);
            return Unit.INSTANCE;
         }
         case 3: {
            QrLoginPanel panel = (QrLoginPanel) this.idRef;
            String code = (String) this.subscriber;
            // Shows this progress text while a QrConnectCoroutine runs for the bound code.
            panel.connect("\u041f\u043e\u0434\u0442\u0432\u0435\u0440\u0436\u0434\u0430\u0435\u043c \u0432\u0445\u043e\u0434\u2026",
                  new QrConnectCoroutine(panel, code, 0));
            return Unit.INSTANCE;
         }
         case 4: {
            TelegramLinkPanel panel = (TelegramLinkPanel) this.idRef;
            ChatPerson person = (ChatPerson) this.subscriber;
            // Launches an AttachmentUploader built from the panel and the bound person.
            panel.launchAction(new AttachmentUploader(panel, person, null, 5));
            return Unit.INSTANCE;
         }
         case 5: {
            PhotoViewerDialog viewer = (PhotoViewerDialog) this.idRef;
            Dialog dialog = viewer.dialog;
            // The dialog is dismissed before the bound attachment is passed to the callback.
            dialog.dismiss();
            viewer.onDelete.invoke((Attachment) this.subscriber);
            return Unit.INSTANCE;
         }
         case 6: {
            // Drag of the current photo: move and shrink it, fade the surroundings
            float dragX = (Float) first;
            float dragY = (Float) second;
            PhotoViewerDialog viewer = (PhotoViewerDialog) this.idRef;
            // Drags are ignored while the viewer is closing or when this page is not the current
            // one.
            if (!viewer.closing) {
               PhotoViewerPage page = (PhotoViewerPage) this.subscriber;
               if (page.getBindingAdapterPosition() == viewer.position) {
                  ValueAnimator animator = viewer.closeAnimator;
                  if (animator != null) {
                     // Any running animation is cancelled, so it does not overwrite the
                     // drag-driven values.
                     animator.cancel();
                  }
                  viewer.swipeOffset = dragY;
                  // Paging stays disabled during the drag, so the gesture is not also taken as a
                  // page swipe.
                  viewer.pager.setUserInputEnabled(false);
                  float distance = Math.abs(dragY);
                  int height = viewer.root.getHeight();
                  // Progress is the vertical distance as a share of the container height, clamped
                  // to 0..1. A height below 1 counts as 1, so there is no division by zero before
                  // layout. For example, dragY -300 in a 1000-pixel container gives 0.3, so the
                  // scale is 1 - 0.3 * 0.18 = 0.946.
                  float progress = RangesKt.coerceIn(distance / (height < 1 ? 1 : height), 0.0F, 1.0F);
                  View view = page.zoomView;
                  // Horizontal movement is damped to 65 percent while vertical movement follows
                  // the finger exactly. The Y scale copies the X scale, which keeps the aspect
                  // ratio.
                  view.setTranslationX(dragX * 0.65F);
                  view.setTranslationY(dragY);
                  view.setScaleX(1.0F - progress * 0.18F);
                  view.setScaleY(view.getScaleX());
                  View background = viewer.shade;
                  float backgroundDistance = Math.abs(dragY);
                  ViewFactory viewUtils = viewer.toolkit;
                  // The background fades out over 260 dp of vertical drag and the toolbar fades
                  // faster, over 110 dp; both alphas are clamped to 0..1.
                  background.setAlpha(RangesKt.coerceIn(1.0F - backgroundDistance / viewUtils.dp(260), 0.0F, 1.0F));
                  viewer.chrome.setAlpha(RangesKt.coerceIn(1.0F - Math.abs(dragY) / viewUtils.dp(110), 0.0F, 1.0F));
               }
            }
            return Unit.INSTANCE;
         }
         case 7: {
            // Case 7 ignores the first argument and uses the second as an index into the bound
            // list. It opens a copy of the planner's route holding the chosen site, and an index
            // outside the list throws.
            int selected = (Integer) second;
            PlannerScreen planner = (PlannerScreen) this.idRef;
            planner.activity.getViewModel().navigate(Route.copy$default(planner.state.route, null, 0, null,
                  (String) ((ArrayList) this.subscriber).get(selected), false, 1983));
            return Unit.INSTANCE;
         }
         default: {
            // Any anchor of 8 or more lands here: it builds a ChatActionRequest for the open
            // ticket and the bound action and runs it on the view model.
            MainViewModel viewModel = ((TicketDialog) this.idRef).activity.getViewModel();
            String code = (String) this.subscriber;
            int ticketId = ((AppState) viewModel.state.getValue()).route.id;
            viewModel.runAction(continuation -> new ChatActionRequest(viewModel, ticketId, code).takeTicketAction((Continuation) continuation));
            return Unit.INSTANCE;
         }
      }
   }
}
