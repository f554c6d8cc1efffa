package rx.subscriptions;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import rx.Subscription;

/**
 * Wraps a single "primary" subscription and unsubscribes it once this container has been
 * unsubscribed and every child subscription handed out by {@link #get()} has been unsubscribed too.
 */
public final class RefCountSubscription implements Subscription {

    /**
     * Immutable snapshot: isUnsubscribed is the unsubscribed flag and children is the number of
     * live children. Every change builds a new object, so one compareAndSet swaps both values
     * together.
     */
    static final class State {
        final boolean isUnsubscribed;
        final int children;
        State(boolean isUnsubscribed, int children) {
            this.isUnsubscribed = isUnsubscribed;
            this.children = children;
        }
        State addChild() {
            return new State(isUnsubscribed, children + 1);
        }
        State removeChild() {
            return new State(isUnsubscribed, children - 1);
        }
        State unsubscribe() {
            return new State(true, children);
        }
    }
    // a single object to atomically both check the subscription state and the number of children
    final AtomicReference<State> state = new AtomicReference<State>(EMPTY_STATE);
    private final Subscription actual;
    /* initial state: not unsubscribed, no children */
    static final State EMPTY_STATE = new State(false, 0);

    /**
     * @param primary
     *            The reference to the primary subscription.
     * @throws IllegalArgumentException
     *             if <code>primary</code> is <code>null</code>.
     */
    public RefCountSubscription(Subscription primary) {
        if (primary == null) {
            throw new IllegalArgumentException("s");
        }

        this.actual = primary;
    }

    /**
     * Create and return a new child subscription to pass to an observer.
     * If this <code>RefCountSubscription</code> is already unsubscribed,
     * the <code>Subscription</code> from <code>Subscriptions.unsubscribed()</code> is returned instead.
     */
    public Subscription get() {
        while (true) {
            State state = this.state.get();
            // Once the flag is set, no new child is counted, so the count can only fall toward
            // zero.
            if (state.isUnsubscribed) return Subscriptions.unsubscribed();
            // If another thread changed the state first, the loop rereads it and retries the
            // increment.
            if (this.state.compareAndSet(state, state.addChild())) {
                return new InnerSubscription(this);
            }
        }
    }

    @Override
    public boolean isUnsubscribed() {
        return this.state.get().isUnsubscribed;
    }

    @Override
    public void unsubscribe() {
        while (true) {
            State oldState = this.state.get();
            if (oldState.isUnsubscribed) {
                return;
            }
            State newState = oldState.unsubscribe();
            // After a successful swap the loop runs again, sees the flag set and returns. Only the
            // caller whose swap set the flag reaches this call.
            if (this.state.compareAndSet(oldState, newState)) {
                this.unsubscribeActualIfApplicable(newState);
            }
        }
    }

    /**
     * Thread-safe call of {@link #actual}.unsubscribe() function.
     * Will only execute if this subscription has been unsubscribed and
     * no child subscriptions are left,
     * i.e. if last in series has unsubscribed.
     */
    private void unsubscribeActualIfApplicable(State state) {
        // only unsubscribe as last in series when parentSubscription has been unsubscribed
        if (state.isUnsubscribed && state.children == 0) {
            // This state is reached at most once. New children are refused after the flag is set,
            // and each child decrements only once.
            this.actual.unsubscribe();
        }
    }

    /**
     * Called once per child, guarded by InnerSubscription's 0->1 swap, so each child counted by
     * get() is subtracted exactly once.
     */
    void unsubscribeAChild() {
        do {
            State oldState = this.state.get();
            State newState = oldState.removeChild();
            if (this.state.compareAndSet(oldState, newState)) {
                this.unsubscribeActualIfApplicable(newState);
                return;
            }
        } while (true);
    }

    /**
     * Represents a subscription to be returned to each child subscriber.
     *
     */
    static final class InnerSubscription extends AtomicInteger implements Subscription {
        final RefCountSubscription parent;

        public InnerSubscription(RefCountSubscription parent) {
            this.parent = parent;
        }

        /**
         * Thread-safe will only attempt an unsubscribe if CAS from 0->1
         */
        @Override
        public void unsubscribe() {
            // 0 means still subscribed. Any later call sees 1 and does nothing.
            if (this.compareAndSet(0, 1)) {
                // because we guard this to get == 0, only ever once can we hit 0 again
                parent.unsubscribeAChild();
            }
        }

        /**
         * Thread-safe unsubscription status check.
         */
        @Override
        public boolean isUnsubscribed() {
            return this.get() != 0;
        }
    }
}
