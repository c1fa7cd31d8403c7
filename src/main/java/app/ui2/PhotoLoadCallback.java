/*
 * Image-request listener for the chat's media views, chosen by kind and target: kind 0 updates a
 * photo message (PhotoMessageView) when its full image has loaded or failed, any other kind reports
 * the loaded size of a video preview (VideoPreviewView). The R8-merged library roles this class
 * also carried in the decompiled app (menu presenter and popup callbacks, barcode decoding, list
 * differ callbacks, RuStore task completion and launch-error metrics) belong to the libraries and
 * are left to them.
 */
package app.ui2;

import coil.request.ErrorResult;
import coil.request.ImageRequest;
import coil.request.SuccessResult;
import coil.util.CoilUtils;
import kotlin.jvm.functions.Function2;

// One callback type shared by several roles; kind selects the role and target its owner.
public class PhotoLoadCallback implements ImageRequest.Listener {
   /**
    * Fixed at construction. onError and onSuccess branch on it: kind 0 expects a PhotoMessageView
    * target, and other kinds fall to each method's default branch (a VideoPreviewView).
    */
   public final int kind;
   /**
    * Not final. Its runtime type must match the role implied by kind, because every method casts
    * it without checking.
    */
   public Object target;

   public PhotoLoadCallback(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   /**
    * The counterpart of onSuccess for kind 0. It clears the loaded flag and calls updateState(false,
    * true), whereas success calls updateState(true, false).
    */
   @Override
   public void onError(ImageRequest request, ErrorResult errorResult) {
      switch (this.kind) {
         case 0: {
            PhotoMessageView view = (PhotoMessageView) this.target;
            view.loaded = false;
            view.updateState(false, true);
            return;
         }
         default:
            return;
      }
   }

   /**
    * Removes only the messages posted with this menu as token, which cancels the delayed task that
    * l schedules for the same menu.
    */
/* Left out of the build: a library-internal role of this merged class; the library members it needs are not reachable from its public API.
   @Override
   public void g(p.l menu, p.n_2 item) {
      ((p.f_2) this.target).l.removeCallbacksAndMessages(menu);
   }

   @Override
   public void h(int value) {
   }

   @Override
   public boolean i(p.l menu, MenuItem item) {
      switch (this.kind) {
         case 10: {
            q.m listener = ((ActionMenuView) this.target).F;
            if (listener != null) {
               // Returns true at the first entry whose a.o() returns true. An empty list, or no
               // match, gives false. Iterating a CopyOnWriteArrayList walks a snapshot, so
               // concurrent changes cannot throw here.
               Iterator iterator = ((CopyOnWriteArrayList) ((q.X0_2) listener).g.M.i).iterator();
               do {
                  if (!iterator.hasNext()) {
                     return false;
                  }
               } while (!((g0.z_2) iterator.next()).a.o());
               return true;
            }
            return false;
         }
         default: {
            SiteMenuListener listener = (SiteMenuListener) ((N0.m) this.target).j;
            boolean handled;
            if (listener != null) {
               // The menu item id is the key into mailSites. When w4.q_2.W holds for this site and
               // the current site, an empty string is passed instead of the site.
               String site = (String) ((AppState) listener.appState).mailSites.get(item.getItemId());
               MainViewModel.selectSite(((SiteMenuHost) listener.host).owner.getModel(), null, "",
                     w4.q_2.W(site, (String) listener.currentSite) ? "" : site, "", 1);
               // Reports the click as handled whenever a listener exists, whatever the lookup
               // returned.
               handled = true;
            } else {
               handled = false;
            }
            return handled;
         }
      }
   }

   @Override
   public void j(int value, float offset) {
   }

   @Override
   public boolean k(p.l subMenu) {
      q.j_2 presenter = (q.j_2) this.target;
      p.l menu = presenter.i;
      boolean opened = false;
      // The presenter's own root menu is never handled here.
      if (subMenu == menu) {
         return false;
      }

      ((p.D_2) subMenu).A.getClass();
      p.w_2 callback = presenter.k;
      return callback != null ? callback.k(subMenu) : opened;
   }

   @Override
   public void l(p.l menu, p.n_2 item) {
      p.f_2 popup = (p.f_2) this.target;
      Handler handler = popup.l;
      // A null token clears every pending callback on this handler, including any task scheduled
      // earlier by l for a different menu.
      handler.removeCallbacksAndMessages(null);
      ArrayList infos = popup.n;
      int size = infos.size();
      int index = 0;

      while (true) {
         if (index >= size) {
            index = -1;
            break;
         }

         if (menu == ((p.e_2) infos.get(index)).b) {
            break;
         }

         index++;
      }

      // A menu absent from the popup list schedules nothing.
      if (index == -1) {
         return;
      }

      index++;
      // Takes the entry after the matched one, or null when the menu is last. For example, with
      // three entries and a match at index 1, next is entry 2; a match at index 2 gives null.
      p.e_2 next = index < infos.size() ? (p.e_2) infos.get(index) : null;
      livekit.org.webrtc.J0_2 task = new livekit.org.webrtc.J0_2(this, next, item, menu);
      long time = SystemClock.uptimeMillis() + 200L;
      // Posted 200 ms ahead with the menu as token, so g can cancel exactly this task.
      popup.l.postAtTime(task, menu, time);
   }

*/
   /**
    * Reads old items from g and new items from h. Two non-null items go to the item callback's a.
    * Two nulls count as the same item, while exactly one null throws AssertionError.
    */
/* (left out, continued)
   public boolean areItemsTheSame(int oldPosition, int newPosition) {
      o0.d_2 differ = (o0.d_2) this.target;
      Object oldItem = differ.g.get(oldPosition);
      Object newItem = differ.h.get(newPosition);
      if (oldItem != null && newItem != null) {
         return ((o0.c_2) differ.k.b.h).a(oldItem, newItem);
      }

      if (oldItem != null || newItem != null) {
         throw new AssertionError();
      }

      return true;
   }

*/
   @Override
   public void onSuccess(ImageRequest request, SuccessResult result) {
      switch (this.kind) {
         case 0: {
            PhotoMessageView view = (PhotoMessageView) this.target;
            Function2 onImageSize = view.getOnImageSize();
            if (onImageSize != null) {
               onImageSize.invoke(result.getDrawable().getIntrinsicWidth(), result.getDrawable().getIntrinsicHeight());
            }

            CoilUtils.dispose(view.preview);
            view.updateState(true, false);
            return;
         }
         default: {
            Function2 onImageSize = ((VideoPreviewView) this.target).getOnImageSize();
            if (onImageSize != null) {
               onImageSize.invoke(result.getDrawable().getIntrinsicWidth(), result.getDrawable().getIntrinsicHeight());
            }
            return;
         }
      }
   }

   /**
    * Unlike areItemsTheSame, a single null item returns false here rather than throwing.
    */
/* Left out of the build: a library-internal role of this merged class; the library members it needs are not reachable from its public API.
   public boolean areContentsTheSame(int oldPosition, int newPosition) {
      o0.d_2 differ = (o0.d_2) this.target;
      Object oldItem = differ.g.get(oldPosition);
      Object newItem = differ.h.get(newPosition);
      if (oldItem != null && newItem != null) {
         return ((o0.c_2) differ.k.b.h).b(oldItem, newItem);
      }

      return oldItem == null && newItem == null;
   }

*/
   /**
    * Enforces the same both-non-null precondition as areItemsTheSame and returns no payload.
    */
/* (left out, continued)
   public void getChangePayload(int oldPosition, int newPosition) {
      o0.d_2 differ = (o0.d_2) this.target;
      Object oldItem = differ.g.get(oldPosition);
      Object newItem = differ.h.get(newPosition);
      if (oldItem == null || newItem == null) {
         throw new AssertionError();
      }

      Object itemCallback = differ.k.b.h;
   }

   public void onInserted(int position, int count) {
      ((o0.D_2) this.target).h(position, count);
   }

*/
   /**
    * The active flag is read under the screen's lock, so the message is sent only if no other
    * holder of that lock has changed the flag in between.
    */
/* (left out, continued)
   public void notifyIfActive() {
      synchronized (((BindingScreen) this.target).lock) {
         BindingScreen screen = (BindingScreen) this.target;
         if (screen.active) {
            ((Handler) screen.handler).obtainMessage(2131231207).sendToTarget();
         }
      }
   }

   public void onRemoved(int position, int count) {
      ((o0.D_2) this.target).i(position, count);
   }

   public void onLaunchError(Exception error) {
      // The two known launch exceptions get fixed labels. Any other exception becomes a
      // class-derived name, its message and its cause, for example "Name || boom ||| null" when
      // there is no cause.
      String description = error instanceof ActivityNotFoundException ? "ActivityLauncher.ActivityNotFoundException"
            : error instanceof IntentSender.SendIntentException ? "ActivityLauncher.SendIntentException"
            : o4.s_2.a(error.getClass()).b() + " || " + error.getMessage() + " ||| " + error.getCause();
      // The description is wrapped as a single-entry map under errorDescription and sent as a
      // launchActivity.error event through the object that target yields.
      Map params = b4.x_2.W(new a4.j_2("errorDescription", description));
      x5.b_2 event = new x5.b_2("launchActivity.error", params);
      F5.c_2 flow = ((x5.a_2) ((a4.n_2) this.target).getValue()).a(event);
      a4.n_2 dispatcherHolder = D5.i_2.a;
      F5.c_2 dispatchedFlow = t2.b_2.N(flow, D5.i_2.a());
      n5.a_2 handler = n5.a_2.i;
      r5.q_2.Q(new F5.c_2(dispatchedFlow, handler), n5.a_2.j);
   }

*/
   /**
    * Settles the task only once. A non-null c means complete or fail already ran, so later calls
    * do nothing and the first outcome wins.
    */
/* (left out, continued)
   public void fail(Throwable error) {
      G5.a_2 task = (G5.a_2) this.target;
      synchronized (task) {
         if (task.c == null) {
            a4.k_2 failure = H5.a_2.i(error);
            task.c = new a4.l(failure);
            // Every listener is removed through the iterator, even one without an error callback,
            // so no listener can run twice. Removing through the list itself would throw
            // ConcurrentModificationException mid-iteration.
            Iterator listeners = ((ArrayList) task.a).iterator();
            while (listeners.hasNext()) {
               v5.b_2 listener = (v5.b_2) listeners.next();
               v5.c_2 onError = listener.b;
               if (onError != null) {
                  G5.a_2.c(null, new v5.f_2(onError, error, 1));
               }
               listeners.remove();
            }

            Iterator handlers = ((ArrayList) task.b).iterator();
            while (handlers.hasNext()) {
               v5.a_2 handler = (v5.a_2) handlers.next();
               // Each handler gets a dispatcher carrying the error and runs on its own b. complete
               // passes null here instead, which separates success from failure.
               TaskDispatcher dispatch = new TaskDispatcher(handler, error, 17);
               G5.a_2.c(handler.b, dispatch);
               handlers.remove();
            }
         }
      }
   }

*/
   /**
    * Mirrors fail. It stores the value, schedules each listener's success callback, then
    * dispatches every handler, all under the task's monitor and each only once.
    */
/* (left out, continued)
   public void complete(Object value) {
      G5.a_2 task = (G5.a_2) this.target;
      synchronized (task) {
         if (task.c == null) {
            task.c = new a4.l(value);
            Iterator listeners = ((ArrayList) task.a).iterator();
            while (listeners.hasNext()) {
               v5.b_2 listener = (v5.b_2) listeners.next();
               v5.d_2 onSuccess = listener.a;
               if (onSuccess != null) {
                  G5.a_2.c(null, new v5.e_2(onSuccess, value, 1));
               }
               listeners.remove();
            }

            Iterator handlers = ((ArrayList) task.b).iterator();
            while (handlers.hasNext()) {
               v5.a_2 handler = (v5.a_2) handlers.next();
               TaskDispatcher dispatch = new TaskDispatcher(handler, null, 17);
               G5.a_2.c(handler.b, dispatch);
               handlers.remove();
            }
         }
      }
   }
*/
}
