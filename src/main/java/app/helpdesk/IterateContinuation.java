/*
 * Carries the state for ApiRepository.markTicketsRead between calls: o records the incoming value,
 * sets the top bit of label and calls markTicketsRead again with 0, null and itself. index,
 * iterator and service are never read or written in this class.
 */
package app.helpdesk;

import java.util.Iterator;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class IterateContinuation extends ContinuationImpl {
    public int index;
    public Iterator<?> iterator;
    public int label;
    public Object result;
    public ApiRepository service;
    public final ApiRepository owner;

    public IterateContinuation(ApiRepository apiRepository, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.owner = apiRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.markTicketsRead(0, null, this);
    }
}
