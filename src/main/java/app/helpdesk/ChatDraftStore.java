/*
 * Keeps the drafts of the selected chat as one JSON object, stored in private shared preferences
 * under a key made from the server base URL and the chat id. selectChat must run first: it sets
 * the key, calls a on the prior load and save jobs, and loads the stored object. After that,
 * saveDrafts writes the object back and loadDraftInBackground starts a DraftSyncJob; with an empty
 * key both of these do nothing.
 */
package app.helpdesk;

import android.app.Application;
import android.content.SharedPreferences;
import app.mail.AppStateAction;
import kotlin.ResultKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;
import kotlin.Result;
import kotlin.jvm.internal.Intrinsics;
import org.json.JSONObject;

public final class ChatDraftStore {
    public String chatKey;
    public JSONObject drafts;
    public Job loadJob;
    public Job saveJob;
    public final SharedPreferences prefs;
    public final ApiRepository repository;
    public final CoroutineScope scope;
    public final AppStateAction stateAction;
    public final AppStateAction secondStateAction;

    public ChatDraftStore(Application application, ApiRepository apiRepository, CoroutineScope scope, AppStateAction stateAction, AppStateAction secondStateAction) {
        Intrinsics.checkNotNullParameter(application, "context");
        Intrinsics.checkNotNullParameter(apiRepository, "repository");
        this.repository = apiRepository;
        this.scope = scope;
        this.stateAction = stateAction;
        this.secondStateAction = secondStateAction;
        // Mode 0 is the private mode, so only this app can read the chat_drafts file.
        this.prefs = application.getSharedPreferences("chat_drafts", 0);
        this.chatKey = "";
        // Starting with an empty key and an empty object means saves and loads are skipped until a
        // chat is selected.
        this.drafts = new JSONObject();
    }

    public final void selectChat(String chatId) {
        // An empty chatId gives an empty key. Otherwise base URL B and chat 42 give B|42, which
        // keeps the same chat id apart on different servers.
        String key = chatId.length() == 0 ? "" : this.repository.api.baseUrl + "|" + chatId;
        if (Intrinsics.areEqual(key, this.chatKey)) {
            return;
        }
        Job job = this.loadJob;
        if (job != null) {
            job.cancel((java.util.concurrent.CancellationException) null);
        }
        Job saveTask = this.saveJob;
        if (saveTask != null) {
            saveTask.cancel((java.util.concurrent.CancellationException) null);
        }
        this.chatKey = key;
        Object failure;
        try {
            SharedPreferences sharedPreferences = this.prefs;
            // A chat with nothing stored reads as {}, an empty object.
            String string = sharedPreferences.getString(this.chatKey, "{}");
            Intrinsics.checkNotNull(string);
            failure = new JSONObject(string);
        } catch (Throwable error) {
            failure = ResultKt.createFailure(error);
        }
        // Stored drafts that cannot be parsed fall back to an empty object.
        JSONObject empty = new JSONObject();
        if (failure instanceof Result.Failure) {
            failure = empty;
        }
        this.drafts = (JSONObject) failure;
    }

    public final void saveDrafts() {
        if (this.chatKey.length() > 0) {
            // apply() queues the write without blocking the caller.
            this.prefs.edit().putString(this.chatKey, this.drafts.toString()).apply();
        }
    }

    public final void loadDraftInBackground() {
        if (this.chatKey.length() == 0) {
            return;
        }
        Job job = this.loadJob;
        // No new job starts while the previous load job exists and isActive() returns true.
        if (job != null && job.isActive()) {
            return;
        }
        this.loadJob = BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new DraftSyncJob(this.repository.api, this.chatKey, this));
    }
}
