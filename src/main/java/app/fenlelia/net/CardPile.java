/*
 * Keeps a named pile of up to 36 cards in fixed array slots with a running count. Callers can add,
 * place, read or remove cards, insert them in descending id order, and reorder them with the trump
 * suit first. Most work is wrapped in a catch of Throwable that reports a code and the pile name
 * to NetworkHub, so failures come back as reports and default values instead of exceptions. sort
 * reads the trump suit from NetworkHub.game, and refresh posts a main-thread task that restacks
 * the cards in the game's view and requests a layout.
 */
package app.fenlelia.net;

import android.os.Handler;

import app.fenlelia.net.rules.BasicStrategy;

public final class CardPile {
    /**
     * Slots 0 to 35 hold cards for add, set, get, remove and insertSorted; the 37th slot lets
     * remove read cards[i + 1] when i is 35, while clear and sort cover all 37.
     */
    private final Card[] cards            = new Card[37];
    private       String name             = "CS";
    /**
     * Number of occupied slots as tracked by each mutator; set can leave gaps, so it need not
     * match the index just past the last card.
     */
    private       int    count            = 0;

    public CardPile(String name) {
        try {
            this.name = name;
            clear();
        } catch (Throwable ex) {
            NetworkHub.reportError("CS_", this.name + "_" + ex.getMessage());
        }
    }

    public void clear() {
        try {
            for (int i = 0; i < 37; i++) {
                cards[i] = null;
            }
            // sort depends on this reset, since it uses count as its write index afterwards.
            count = 0;
        } catch (Throwable ex) {
            NetworkHub.reportError("CS_Cl", name + "_" + ex.getMessage());
        }
    }

    public int size() {
        int r = 0;
        try {
            r = count;
        } catch (Throwable ex) {
            NetworkHub.reportError("CS_Co", name + "_" + ex.getMessage());
        }
        return r;
    }

    public void add(Card card) {
        try {
            // Fills the first empty slot among 0 to 35; when all 36 are taken the loop ends
            // without storing the card and count stays unchanged.
            for (int i = 0; i < 36; i++) {
                if (null == cards[i]) {
                    cards[i] = card;
                    count++;
                    break;
                }
            }
        } catch (Throwable ex) {
            NetworkHub.reportError("CS_Ad", name + "_" + ex.getMessage());
        }
    }

    public void set(Card card, int ind) {
        try {
            if (null == card) {
                NetworkHub.reportError("CS_S_null", name);
            } else if (ind < 0 || ind > 35) {
                NetworkHub.reportError("CS_S_ind_" + ind, name);
            } else {
                // Only filling an empty slot raises count, so replacing a card in an occupied slot
                // leaves size() as it was.
                if (null == cards[ind]) {
                    count++;
                }
                cards[ind] = card;
            }
        } catch (Throwable ex) {
            NetworkHub.reportError("CS_S", name + "_" + ex.getMessage());
        }
    }

    public Card get(int ind) {
        Card c = null;
        try {
            // Null comes back both for an out-of-range index and for an empty slot.
            if (ind < 0 || ind > 35) {
                NetworkHub.reportError("CS_G_ind_%d" + ind, name);
            } else {
                c = cards[ind];
            }
        } catch (Throwable ex) {
            NetworkHub.reportError("CS_G", name + "_" + ex.getMessage());
        }
        return c;
    }

    public void remove(Card card) {
        try {
            if (null == card) {
                NetworkHub.reportError("CS_Re_null", name);
            } else {
                for (int i = 0; i < 36; i++) {
                    if (null != cards[i]) {
                        // Cards are matched by cardId, not by object identity.
                        if (card.cardId == cards[i].cardId) {
                            cards[i] = null;
                            count--;
                            // shifts the rest down; only the first match is removed
                            for (; i < 36; i++) {
                                // At i = 35 this copies slot 36, which is why the array has one
                                // spare slot.
                                cards[i] = cards[i + 1];
                            }
                        }
                    }
                }
            }
        } catch (Throwable ex) {
            NetworkHub.reportError("CS_Re", name + "_" + ex.getMessage());
        }
    }

    //Insert keeping the cards in descending id order
    public void insertSorted(Card card) {
        try {
            if (null == card) {
                NetworkHub.reportError("CS_I_null", name);
                return;
            } else {
                for (int i = 0; i < 36; i++) {
                    if (null != cards[i]) {
                        // Stops at the first stored card with a smaller id and shifts slots i to
                        // 34 up by one, overwriting slot 35; for example ids 30, 20, 10 with 25
                        // inserted become 30, 25, 20, 10.
                        if (card.cardId > cards[i].cardId) {
                            for (int j = 35; j > i; j--) {
                                cards[j] = cards[j - 1];
                            }
                            cards[i] = card;
                            count++;
                            return;
                        }
                    }
                }
                // No stored card has a smaller id, so the card takes the first empty slot, which
                // follows the others only when the pile has no gaps.
                for (int i = 0; i < 36; i++) {
                    if (null == cards[i]) {
                        cards[i] = card;
                        count++;
                        return;
                    }
                }
            }
        } catch (Throwable ex) {
            NetworkHub.reportError("CS_I", name + "_" + ex.getMessage());
        }
        // Both success paths return early, so this runs only after an exception or when neither
        // loop found a place.
        NetworkHub.reportError("CS_I2", name);
    }

    //Trump cards first, then the other suits, each from high to low
    public void sort() {
        try {
            // Every slot is scanned, not only the first count: set can leave gaps, so cards may
            // sit beyond count.
            int sz   = cards.length;
            Card tmp[] = new Card[37];
            for (int i = 0; i < 37; i++) {
                tmp[i] = cards[i];
            }
            clear();
            // The starting value only lets the loop begin. Each pass moves the highest trump id
            // left in tmp, so trump ids 12 and 30 land as 30, then 12; a pass that finds none
            // leaves maxInd at -1 and ends the loop.
            int maxInd = 100;
            int ind = 0;
            while (maxInd >= 0) {
                ind = 0;
                maxInd = -1;
                while (ind < sz) {
                    if (null != tmp[ind]) {
                        if (NetworkHub.game.trumpSuit == BasicStrategy.getSuit(tmp[ind].cardId)) {
                            if (maxInd < 0) {
                                maxInd = ind;
                            } else if (tmp[ind].cardId > tmp[maxInd].cardId) {
                                maxInd = ind;
                            }
                        }
                    }
                    ind++;
                }
                if (maxInd >= 0) {
                    cards[count] = tmp[maxInd];
                    count++;
                    tmp[maxInd] = null;
                }
            }
            // The other suits follow in the order 3, 2, 1, 0, skipping the trump suit, each using
            // the same highest-id-first selection.
            for (int nSuit = 3; nSuit >= 0; nSuit--) {
                if (nSuit != NetworkHub.game.trumpSuit) {
                    maxInd = 100;
                    while (maxInd >= 0) {
                        ind = 0;
                        maxInd = -1;
                        while (ind < sz) {
                            if (null != tmp[ind]) {
                                if (nSuit == BasicStrategy.getSuit(tmp[ind].cardId)) {
                                    if (maxInd < 0) {
                                        maxInd = ind;
                                    } else if (tmp[ind].cardId > tmp[maxInd].cardId) {
                                        maxInd = ind;
                                    }
                                }
                            }
                            ind++;
                        }
                        if (maxInd >= 0) {
                            cards[count] = tmp[maxInd];
                            count++;
                            tmp[maxInd] = null;
                        }
                    }
                }
            }
        } catch (Throwable ex) {
            NetworkHub.reportDebug("CS_Ra", name + "_" + ex.getMessage());
        }
    }

    public void refresh() {
        // Android views must be changed on the main looper's thread, so the work is posted there,
        // and the slots are read when the task runs, not now.
        Handler mainHandler = new Handler(NetworkHub.game.getContext().getMainLooper());
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    final int sz = size();
                    for (int i = 0; i < sz; i++) {
                        if (null != cards[i]) {
                            // Raising cards in slot order leaves the last slot's card on top, so
                            // the stacking follows the order sort produced.
                            NetworkHub.game.bringChildToFront(cards[i]);
                        }
                    }
                    NetworkHub.game.requestLayout();
                } catch (Throwable ex) {
                    NetworkHub.reportDebug("CS_Tf", name + "_" + ex.getMessage());
                }
            }
        };
        mainHandler.post(r);
    }
}
