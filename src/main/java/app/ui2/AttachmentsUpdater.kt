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
	if (current === client && (form.activity.viewModel.state.flow.value as app.mail.AppState).route == route && form.scrollView.isAttachedToWindow) {
		// New files come first and the first entry per uri is kept; with 5 new and 10 old distinct
		// uris, 12 are kept and the toast shows.
		val merged = (files + form.attachments).distinctBy { it.uri }
		form.attachments = merged.take(12)
		if (merged.size > 12) {
			notices.ErrorToast(
			0,
			form.activity,
			"Можно прикрепить до 12 файлов"
			).show()
		}
		if (form.attachments.isNotEmpty()) form.bodyField.first.error = null
		form.saveDraft()
		form.bind(form.activity.viewModel.state.flow.value as app.mail.AppState)
	}
}
