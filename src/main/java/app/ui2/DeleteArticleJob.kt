/*
 * Deletes the article owner.articleId with a DELETE request and, on success, navigates to the
 * knowledge screen; a failure in either step shows an error toast.
 */
package app.ui2

import app.mail.Route
import app.mail.Screen
import app.messaging.util.CommonUtils

class DeleteArticleJob( private val owner: ArticlePageView) {
    suspend fun deleteArticleJob(){
        try {
            owner.repository.request("/api/v1/knowledge/articles/${owner.articleId}", method = "DELETE")
        } catch (e: Exception) {
            if (e is kotlinx.coroutines.CancellationException) throw e
            // The identity check shows the toast only while owner's repository is still the
            // connection's current one, and a failed request returns before any navigation.
            if (owner.repository === owner.activity.viewModel.connection.repository) CommonUtils.showErrorToast(owner.activity,e)
            return
        }
        try {
            if (owner.repository === owner.activity.viewModel.connection.repository) owner.activity.viewModel.navigate(Route(Screen.KNOWLEDGE))
        } catch (e: Exception) {
            if (e is kotlinx.coroutines.CancellationException) throw e
            if (owner.repository === owner.activity.viewModel.connection.repository) CommonUtils.showErrorToast(owner.activity,e)
        }
    }
}

// The page's client and the view model's current account connection, as this job names them.
private val ArticlePageView.repository get() = apiClient
private val app.mail.MainViewModel.connection get() = currentRepository()
private val app.helpdesk.ApiRepository.repository get() = api
