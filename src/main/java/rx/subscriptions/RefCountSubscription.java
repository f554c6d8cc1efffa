package rx.subscriptions;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import rx.Subscription;

/**
 * Wraps a single "primary" subscription and unsubscribes it once this container has been
 * unsubscribed and every child subscription handed out by {@link #b()} has been unsubscribed too.
 */
public final class RefCountSubscription implements Subscription {

    /**
     * Immutable snapshot: a is the unsubscribed flag and b is the number of live children. Every
     * change builds a new object, so one compareAndSet swaps both values together.
     */
    static final class State {
        final boolean a;
        final int b;
        State(boolean a, int b) {
            this.a = a;
            this.b = b;
        }
        State a() {
            return new State(a, b + 1);
        }
        State b() {
            return new State(a, b - 1);
        }
        State c() {
            return new State(true, b);
        }
    }
    // a single object to atomically both check the subscription state and the number of children
    final AtomicReference<State> b = new AtomicReference<State>(a);
    private final Subscription c;
    /* initial state: not unsubscribed, no children */
    static final State a = new State(false, 0);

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

        this.c = primary;
    }

    /**
     * Create and return a new child subscription to pass to an observer.
     * If this <code>RefCountSubscription</code> is already unsubscribed,
     * the <code>Subscription</code> from <code>Subscriptions.unsubscribed()</code> is returned instead.
     */
    public Subscription b() {
        while (true) {
            State state = this.b.get();
            // Once the flag is set, no new child is counted, so the count can only fall toward
            // zero.
            if (state.a) return Subscriptions.unsubscribed();
            // If another thread changed the state first, the loop rereads it and retries the
            // increment.
            if (this.b.compareAndSet(state, state.a())) {
                return new InnerSubscription(this);
            }
        }
    }

    @Override
    public boolean isUnsubscribed() {
        return this.b.get().a;
    }

    @Override
    public void unsubscribe() {
        while (true) {
            State oldState = this.b.get();
            if (oldState.a) {
                return;
            }
            State newState = oldState.c();
            // After a successful swap the loop runs again, sees the flag set and returns. Only the
            // caller whose swap set the flag reaches this call.
            if (this.b.compareAndSet(oldState, newState)) {
                this.a(newState);
            }
        }
    }

    /**
     * Thread-safe call of {@link #c}.unsubscribe() function.
     * Will only execute if this subscription has been unsubscribed and
     * no child subscriptions are left,
     * i.e. if last in series has unsubscribed.
     */
    private void a(State state) {
        // only unsubscribe as last in series when parentSubscription has been unsubscribed
        if (state.a && state.b == 0) {
            // This state is reached at most once. New children are refused after the flag is set,
            // and each child decrements only once.
            this.c.unsubscribe();
        }
    }

    /**
     * Called once per child, guarded by InnerSubscription's 0->1 swap, so each child counted by
     * b() is subtracted exactly once.
     */
    void d() {
        do {
            State oldState = this.b.get();
            State newState = oldState.b();
            if (this.b.compareAndSet(oldState, newState)) {
                this.a(newState);
                return;
            }
        } while (true);
    }

    /**
     * Represents a subscription to be returned to each child subscriber.
     *
     */
    static final class InnerSubscription extends AtomicInteger implements Subscription {
        final RefCountSubscription a;

        public InnerSubscription(RefCountSubscription a) {
            this.a = a;
        }

        /**
         * Thread-safe will only attempt an unsubscribe if CAS from 0->1
         */
        @Override
        public void unsubscribe() {
            // 0 means still subscribed. Any later call sees 1 and does nothing.
            if (this.compareAndSet(0, 1)) {
                // because we guard this to get == 0, only ever once can we hit 0 again
                a.d();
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
