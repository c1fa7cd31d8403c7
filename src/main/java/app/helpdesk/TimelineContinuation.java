/*
 * Carries the state for ApiRepository.uploadAttachments between calls: o records the incoming
 * value, sets the top bit of label and calls uploadAttachments with zeros, nulls and itself. The
 * other fields (count, items, iterator, first, second, key, timestamp, service, index) are never
 * touched in this class.
 */
package app.helpdesk;

import java.util.Collection;
import java.util.Iterator;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class TimelineContinuation extends ContinuationImpl {
    public int count;
    public Collection<?> items;
    public Iterator<?> iterator;
    public Object first;
    public int label;
    public String key;
    public Object result;
    public Object second;
    public long timestamp;
    public ApiRepository service;
    public int index;
    public final ApiRepository owner;

    public TimelineContinuation(ApiRepository apiRepository, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.owner = apiRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.uploadAttachments(0, null, 0L, null, this);
    }
}
