package app.fenlelia.net;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import app.fenlelia.net.rules.BasicStrategy;
import tm.fenlelia.net.controls.tmButton;

/** Plays the human seat of the table through touches, as a person at the screen would. */
final class TablePlay {
    int transfers, takes, passes;

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Drags the card up off the hand; true when the game took it. */
    static boolean drag(Card card) {
        float x = card.getX() + card.getWidth() / 2f, y = card.getY() + card.getHeight() / 2f;
        touch(card, MotionEvent.ACTION_DOWN, x, y);
        touch(card, MotionEvent.ACTION_MOVE, x, y - 3 * NetworkHub.buttonSize);
        touch(card, MotionEvent.ACTION_UP, x, y - 3 * NetworkHub.buttonSize);
        return !NetworkHub.game.awaitingInput;
    }

    /** A tap (or, with a distance, a swipe down) on the middle of the table. */
    static void stroke(float down) {
        float x = NetworkHub.screenWidth / 2f;
        float y = (NetworkHub.tableTop + NetworkHub.tableBottom) / 2f;
        touch(NetworkHub.game, MotionEvent.ACTION_DOWN, x, y);
        touch(NetworkHub.game, MotionEvent.ACTION_UP, x, y + down);
    }

    /** Presses a button or control as a finger does: down and up on its middle. */
    static void press(View view) {
        touch(view, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f);
        touch(view, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    /** The first button of the given type inside the view, or null. */
    static tmButton button(View view, int type) {
        if (view instanceof tmButton && ((tmButton) view).getButtonType() == type) return (tmButton) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                tmButton found = button(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    static List<Card> hand(int seat) {
        List<Card> cards = new ArrayList<>();
        Hand hand = NetworkHub.getSeat(seat);
        for (int i = 0; i < hand.size(); i++) cards.add(hand.getCard(i));
        return cards;
    }

    /** One decision of the human seat; false when it is not the human's turn. */
    boolean move() {
        Game game = NetworkHub.game;
        if (game.gameOver || !game.awaitingInput || game.busy) return false;
        int seat = game.seat, table = NetworkHub.tableZone.size();
        List<Card> cards = hand(seat);
        if (seat == game.defender && game.attackLimit == 0) {
            // In Passing mode a card of the attacked rank transfers the attack: try those first.
            Card first = NetworkHub.tableZone.get(0);
            if (first != null)
                cards.sort((a, b) -> Boolean.compare(BasicStrategy.getRank(b.cardId) == BasicStrategy.getRank(first.cardId),
                        BasicStrategy.getRank(a.cardId) == BasicStrategy.getRank(first.cardId)));
            for (Card c : cards) {
                int before = NetworkHub.tableZone.size();
                if (drag(c)) {
                    if (NetworkHub.tableZone.get(before) == c && before % 2 == 0) transfers++;
                    return true;
                }
            }
            takes++;
            stroke(2 * NetworkHub.buttonSize);
            return true;
        }
        for (Card c : cards) if (drag(c)) return true;
        if (table > 0) {
            passes++;
            stroke(0);
        }
        return true;
    }

    /** Plays until the game is over; returns the number of human decisions. */
    int playToEnd(long millis) throws InterruptedException {
        int[] moves = {0};
        StartTest.runUntil(() -> {
            if (move()) moves[0]++;
            return NetworkHub.game.gameOver && NetworkHub.tableZone.size() == 0;
        }, millis);
        return moves[0];
    }
}
