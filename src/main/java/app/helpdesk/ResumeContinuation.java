/*
 * Carries the state for ApiRepository.refresh between calls: o stores the incoming value in
 * result, sets the top bit of label and passes itself back into refresh.
 */
package app.helpdesk;

import g4.c_2;

public final class ResumeContinuation extends c_2 {
    public int label;
    public Object result;
    public final ApiRepository owner;

    public ResumeContinuation(ApiRepository apiRepository, c_2 continuationImpl) {
        super(continuationImpl);
        this.owner = apiRepository;
    }

    @Override
    public final Object o(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.refresh(this);
    }
}
