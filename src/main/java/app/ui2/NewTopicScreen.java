/*
 * Builds the screen for creating a new discussion topic: a title field and category spinner in a
 * scrolling column, with a MessageComposer pinned in the footer. The composer's attach and send
 * actions call this object's attach and save methods through ChatActionHandler. A coroutine scope
 * on the main dispatcher is created here and used to launch a loader as soon as the screen is
 * constructed. updateAttachmentCount reflects attachmentList in the composer's attachment row. The
 * PanelContent methods do nothing with app state.
 */
package app.ui2;

import kotlin.text.StringsKt;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import java.util.List;

import kotlin.Pair;
import app.call.FileUploader;
import app.elmelia.core.TaskDispatcher;
import app.helpdesk.ApiClient;
import app.mail.AppState;
import app.serial.ViewFactory;
import app.ui.ChatActionHandler;
import kotlin.collections.EmptyList;
import chat.util.MessageUtils;
import attach.AttachListener;
import format.FormatUtils;
import kotlin.jvm.internal.Intrinsics;
import ru.elmelia.nativeapp.MainActivity;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

public final class NewTopicScreen implements PanelContent {
    public final MainActivity activity;
    public final ApiClient session;
    public List attachmentList;
    public final CoroutineScope scope;
    public final ThemedSpinner categorySpinner;
    /**
     * Both attachment collections start as the shared empty list, so updateAttachmentCount has a
     * non-null list before anything is picked.
     */
    public List pendingAttachments;
    public final FileUploader uploader;
    public final Pair titleField;
    public boolean attached;
    public final MessageComposer composer;
    public final FloatingFooterLayout sheet;

    public NewTopicScreen(MainActivity mainActivity) {
        Intrinsics.checkNotNullParameter(mainActivity, "a");
        this.activity = mainActivity;
        ViewFactory viewFactory = new ViewFactory(mainActivity, 5);
        FloatingFooterLayout floatingFooterLayout = new FloatingFooterLayout(mainActivity);
        this.sheet = floatingFooterLayout;
        CompletableJob job = SupervisorKt.SupervisorJob(null);
        CoroutineDispatcher defaultDispatcher = Dispatchers.getDefault();
        // A supervisor job keeps one failed child coroutine from cancelling the others in this
        // scope. The main dispatcher lets launched work touch views directly.
        this.scope = CoroutineScopeKt.CoroutineScope(job.plus(Dispatchers.getMain()));
        session = mainActivity.getViewModel().currentRepository().api;
        this.uploader = new FileUploader(session, mainActivity);
        LinearLayout linearLayoutCreateColumn = viewFactory.createColumn(16);
        titleField = ViewFactory.createInputField(viewFactory, "Название темы", false, false, 6);
        categorySpinner = new ThemedSpinner(mainActivity);
        EmptyList emptyList = EmptyList.INSTANCE;
        this.pendingAttachments = emptyList;
        this.attachmentList = emptyList;
        CoroutineScope contextScope = this.scope;
        // The two handlers refer to this screen's attach() and save() methods by name, and the
        // composer invokes them from its attach and send controls.
        MessageComposer messageComposer = new MessageComposer(mainActivity, new ChatActionHandler(0, this, NewTopicScreen.class, "attach", "attach()V", 0, 5), new ChatActionHandler(0, this, NewTopicScreen.class, "save", "save()V", 0, 6));
        this.composer = messageComposer;
        // Registers AttachListener(4, this) on the root view, so this screen receives its attach
        // and detach events.
        floatingFooterLayout.addOnAttachStateChangeListener(new AttachListener(4, this));
        FormatUtils.addWithSpacing(linearLayoutCreateColumn, ViewFactory.createText(viewFactory, "Новая тема", 24, false, true, 4), viewFactory, 16);
        linearLayoutCreateColumn.addView((View) titleField.getFirst());
        linearLayoutCreateColumn.addView(categorySpinner);
        linearLayoutCreateColumn.addView(ViewFactory.createText(viewFactory, "Напишите сообщение и добавьте вложения внизу.", 13, true, false, 8));
        NestedScrollView nestedScrollViewCreateScroll = viewFactory.createScroll(linearLayoutCreateColumn);
        floatingFooterLayout.getContent().addView(nestedScrollViewCreateScroll);
        // The footer layout is handed the scroll view as well as containing it, so it has a
        // reference to the scrolling content.
        floatingFooterLayout.setScroll(nestedScrollViewCreateScroll);
        floatingFooterLayout.getFooter().addView(messageComposer);
        messageComposer.getInput().setHint("Текст темы");
        messageComposer.getSendButton().setContentDescription("Создать тему");
        messageComposer.setClearContext(new TaskDispatcher(12, this));
        // The loader is launched during construction in this screen's scope, so it runs on the
        // main dispatcher from the start.
        BuildersKt.launch(contextScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SectionAdapterLoader(this));
    }

    public final void updateAttachmentCount() {
        String item;
        List list = this.attachmentList;
        // No attachments gives an empty label, which hides the composer's action row below. For
        // example, three attachments give formatCount(3, "Вложений: ") and the row is shown.
        if (list.isEmpty()) {
            item = "";
        } else {
            item = FormatUtils.formatCount(list.size(), "Вложений: ");
        }
        MessageComposer messageComposer = this.composer;
        messageComposer.getClass();
        Intrinsics.checkNotNullParameter(item, "value");
        messageComposer.pendingLabel.setText(item);
        messageComposer.pendingBar.setVisibility(StringsKt.isBlank(item) ? 8 : 0);
    }

    @Override // app.ui2.PanelContent
    public final View getView() {
        return this.sheet;
    }

    @Override // app.ui2.PanelContent
    public final boolean hasData() {
        // This screen reports no data, ignores reload requests and ignores bound state.
        return false;
    }

    @Override // app.ui2.PanelContent
    public final void reload() {
    }

    @Override // app.ui2.PanelContent
    public final void bind(AppState appState) {
        Intrinsics.checkNotNullParameter(appState, "state");
    }
}
