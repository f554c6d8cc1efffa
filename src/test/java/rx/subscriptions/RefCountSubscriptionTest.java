/*
 * Checks that a RefCountSubscription unsubscribes the subscription it wraps only after the parent
 * and each child from get() have unsubscribed, and that a child taken after that comes back
 * already unsubscribed.
 */
package rx.subscriptions;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import rx.Subscription;

public class RefCountSubscriptionTest {

    @Test
    public void primaryEndsOnlyOnceParentAndEveryChildHaveUnsubscribed() {
        Subscription primary = new BooleanSubscription();
        RefCountSubscription parent = new RefCountSubscription(primary);
        Subscription first = parent.get();
        Subscription second = parent.get();

        parent.unsubscribe();
        first.unsubscribe();
        first.unsubscribe(); // a child counts once
        // The second child is still subscribed, so the primary must stay alive even though the
        // parent has unsubscribed.
        assertFalse(primary.isUnsubscribed());

        second.unsubscribe();
        assertTrue(primary.isUnsubscribed());
    }

    @Test
    public void childrenAskedForAfterTheParentEndedAreAlreadyUnsubscribed() {
        Subscription primary = new BooleanSubscription();
        RefCountSubscription parent = new RefCountSubscription(primary);
        parent.unsubscribe();
        // No child was ever taken, so ending the parent ends the primary at once.
        assertTrue(primary.isUnsubscribed());
        assertTrue(parent.get().isUnsubscribed());
    }
}
