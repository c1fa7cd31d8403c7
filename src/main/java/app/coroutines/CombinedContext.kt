/*
 * Implements an immutable coroutine context as a left-leaning chain: each node holds one element
 * plus everything added before it in left, and the innermost left is a single element rather than
 * another node. Lookups walk from the newest element toward the oldest, while fold visits elements
 * oldest first. plus and minusKey rebuild the chain so each key appears at most once, and plus
 * always places any ContinuationInterceptor outermost.
 */
package app.coroutines

import java.io.Serializable
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.CoroutineContext.Element
import kotlin.coroutines.CoroutineContext.Key
import kotlin.coroutines.EmptyCoroutineContext

class CombinedContext(
    val element: Element,
    val left: CoroutineContext
) : CoroutineContext, Serializable {

    /**
     * Walks the chain from this node toward the oldest element and returns the first match, so the
     * most recently added element wins. Once left is no longer a node, the lookup is delegated to
     * that final bare element. The unchecked cast relies on the caller's E matching the key.
     */
    override fun <E : Element> get(key: Key<E>): E? {
        var context: CombinedContext = this
        while (true) {
            var found: Element? = context.element.get(key)
            if (found != null) return found as E
            val next: CoroutineContext = context.left
            if (next !is CombinedContext) return next.get(key)
            context = next
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CombinedContext) return false
        // Both chains must hold the same number of elements
        var otherSize = 2
        var otherCurrent: CombinedContext = other
        while (true) {
            otherCurrent = otherCurrent.left as? CombinedContext ?: break
            otherSize++
        }
        var thisSize = 2
        var thisCurrent: CombinedContext = this
        while (true) {
            thisCurrent = thisCurrent.left as? CombinedContext ?: break
            thisSize++
        }
        if (otherSize != thisSize) return false
        // Every element of this chain must be found in the other one
        var current: CombinedContext = this
        while (true) {
            val item = current.element
            // Sizes are equal and each key occurs once per chain, so finding every element of this
            // chain in the other one means both hold the same elements in any order. The final
            // bare element on the left is checked separately at the end.
            if (other.get(item.key) != item) return false
            val next = current.left
            if (next !is CombinedContext) {
                next as Element
                return other.get(next.key) == next
            }
            current = next
        }
    }

    override operator fun plus(context: CoroutineContext): CoroutineContext {
        if (context === EmptyCoroutineContext) {
            return this
        }
        return context.fold<CoroutineContext>(this) { acc, next ->
            val k = next.key
            val minusKey = acc.minusKey(k)
            // If removing the key leaves nothing, the new element alone is the result, as when it
            // replaces a lone element with the same key.
            if (minusKey === EmptyCoroutineContext) {
                return@fold next
            }
            val interceptor: ContinuationInterceptor? = minusKey.get(ContinuationInterceptor)
            if (interceptor == null) {
                CombinedContext(next, minusKey)
            } else {
                val removed = minusKey.minusKey(ContinuationInterceptor)
                if (removed === EmptyCoroutineContext) {
                    // When the interceptor is the only remaining element, the new element becomes
                    // its left.
                    return@fold CombinedContext(interceptor, next)
                }
                CombinedContext(interceptor, CombinedContext(next, removed))
            }
        }
    }

    /**
     * Summing the hashes makes the result independent of element order, which matches equals,
     * since equals also ignores order.
     */
    override fun hashCode(): Int =
        this.element.hashCode() + this.left.hashCode()

    override fun toString(): String =
        "[" + fold("") { acc, item -> if (acc.isEmpty()) item.toString() else "$acc, $item" } + "]"

    /**
     * Folds left first and then applies operation to this node's element, so the oldest element is
     * visited first and this one last.
     */
    override fun <R> fold(initial: R, operation: (R, Element) -> R): R =
        operation(this.left.fold(initial, operation), this.element)

    override fun minusKey(key: Key<*>): CoroutineContext {
        // If this node's element has the key, dropping it leaves exactly left.
        if (this.element.get(key) != null) {
            return this.left
        }
        val newLeft = this.left.minusKey(key)
        // Returning this when left is unchanged avoids a copy when the key is absent. If the
        // removal emptied left, the lone element replaces the node.
        if (newLeft === this.left) {
            return this
        }
        return if (newLeft !== EmptyCoroutineContext) CombinedContext(this.element, newLeft) else this.element
    }
}
