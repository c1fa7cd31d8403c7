/*
 * Fetches a short preview list from one of two knowledge endpoints and maps each JSON item into a
 * display object; the mode given at construction picks the endpoint, the item cap and the parser.
 */
package app.ui2

import a.PriorityFormatter
import app.helpdesk.ApiClient
import app.serial.AbstractParcelDecoder
import chat.util.MessageUtils
import org.json.JSONObject

class KnowledgeListLoader(private val client: ApiClient, private val mode: Int) {
    // Mode 0 loads the first article previews, any other mode the first document previews
    suspend operator fun invoke(): Any {
        return when (mode) {
            0 -> {
                val arr = (client.request("/api/v1/knowledge/articles") as JSONObject).optJSONArray("items")
                // At most three items are kept, so a shorter array gives a shorter list.
                MessageUtils.jsonObjectsFromArray(arr).take(3).map { PriorityFormatter.parseArticle(it) }
            }

            else -> {
                val arr = (client.request("/api/v1/knowledge/documents") as JSONObject).optJSONArray("items")
                MessageUtils.jsonObjectsFromArray(arr).take(4).map { AbstractParcelDecoder.parseAttachment(it) }
            }
        }
    }
}
