/*
 * Suspending wrapper that reloads the editor's article by calling owner.loadArticle().
 */
package app.ui2

class RefreshJob( private val owner: KnowledgeEditor) {
    suspend fun refreshJob() {
        owner.loadArticle()
    }
}
