/*
 * Resolves the chosen files off the main thread, then merges them into the form's attachments,
 * saves the draft and rebinds, but only if the API client, route and form view still match.
 */
package app.ui2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun attachmentsUpdater(
	form: MailReplyForm,
	client: app.helpdesk.ApiClient,
	route: app.mail.Route,
	selectedFiles: List<app.helpdesk.MailDraftFile>
) {
	val files = withContext(Dispatchers.IO) { loadVcardUris(form, selectedFiles) }
	form.sending = false
	val current = form.activity.viewModel.repository.api
	if (current === client && (form.activity.viewModel.state.value as app.mail.AppState).route == route && form.scrollView.isAttachedToWindow) {
		// New files come first and the first entry per uri is kept; with 5 new and 10 old distinct
		// uris, 12 are kept and the toast shows.
		val merged = (files + form.attachments.filterIsInstance<app.helpdesk.MailDraftFile>()).distinctBy { it.uri }
		form.attachments = merged.take(12)
		if (merged.size > 12) {
			app.toast.ErrorToast(
			0,
			form.activity,
			"Можно прикрепить до 12 файлов"
			).show()
		}
		if (form.attachments.isNotEmpty()) (form.bodyField.first as com.google.android.material.textfield.TextInputLayout).error = null
		form.saveDraft()
		form.bind(form.activity.viewModel.state.value as app.mail.AppState)
	}
}

/** The coroutine block that runs attachmentsUpdater for files picked for a mail reply form. */
class AttachmentsUpdater(
	private val form: MailReplyForm,
	private val client: app.helpdesk.ApiClient,
	private val route: app.mail.Route,
	private val selected: List<*>,
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
	@Suppress("UNCHECKED_CAST")
	override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) =
		attachmentsUpdater(form, client, route, selected as List<app.helpdesk.MailDraftFile>)
}

/** Turns the picked content URIs into draft files named by their providers (VcardUriLoader). */
@Suppress("UNCHECKED_CAST")
private suspend fun loadVcardUris(form: MailReplyForm, selected: List<*>): List<app.helpdesk.MailDraftFile> =
	kotlinx.coroutines.coroutineScope {
		(VcardUriLoader(form, selected, null) as suspend kotlinx.coroutines.CoroutineScope.() -> List<app.helpdesk.MailDraftFile>).invoke(this)
	}
