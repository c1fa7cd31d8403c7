/*
 * Carries the state for ApiRepository.getTeamTasks between calls: o stores the incoming value in
 * result, sets the top bit of label, and calls getTeamTasks again with null arguments and this
 * object.
 */
package app.helpdesk;

import g4.c_2;

public final class ReplyContinuation extends c_2 {
    public int label;
    public Object result;
    public final ApiRepository owner;

    public ReplyContinuation(ApiRepository apiRepository, c_2 continuationImpl) {
        super(continuationImpl);
        this.owner = apiRepository;
    }

    @Override
    public final Object o(Object obj) {
        this.result = obj;
        // Setting Integer.MIN_VALUE keeps any low bits, so a label of 1 becomes -2147483647.
        this.label |= Integer.MIN_VALUE;
        return this.owner.getTeamTasks(null, null, this);
    }
}
