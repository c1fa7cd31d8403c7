/*
 * Carries the state for ApiRepository.uploadTicketAttachments between calls: o records the
 * incoming value, sets the top bit of label and calls uploadTicketAttachments with zeros, nulls
 * and itself. index, timestamp, service, key and iterator are unused here.
 */
package app.helpdesk;

import java.util.Iterator;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SyncContinuation extends ContinuationImpl {
    public int index;
    public long timestamp;
    public ApiRepository service;
    public String key;
    public Iterator<?> iterator;
    public int label;
    public Object result;
    public final ApiRepository owner;

    public SyncContinuation(ApiRepository apiRepository, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.owner = apiRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.uploadTicketAttachments(0, null, 0L, null, this);
    }
}
