/*
 * Shows a scrolling list of tappable text rows inside a transparent frame with corners drawn by
 * drawCorners, and reports a tapped row to the owner view. The second constructor builds an inset
 * ScrollView holding one container. addItem appends a single label, loadItems rebuilds sorted
 * two-column rows from flat triples, and loadEntries rebuilds one label per string. All three
 * loaders post their work to the main looper, so rows appear later and in the order the calls were
 * made. A tapped label turns bold and white and calls onItemSelected on the owner, and the cast
 * there requires the owner to be a tm.fenlelia.net.dlg.dlg.
 */
package tm.fenlelia.net.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import static app.fenlelia.net.NetworkHub.addFrameLayout;
import static app.fenlelia.net.NetworkHub.addHorizontalLayout;
import static app.fenlelia.net.NetworkHub.addLabel;
import static app.fenlelia.net.NetworkHub.addScrollView;
import static app.fenlelia.net.NetworkHub.addVerticalLayout;
import static app.fenlelia.net.NetworkHub.cardBaseSize;
import static app.fenlelia.net.NetworkHub.density;
import static app.fenlelia.net.NetworkHub.drawCorners;
import static app.fenlelia.net.NetworkHub.game;
import static app.fenlelia.net.NetworkHub.reportDebug;
import static app.fenlelia.net.NetworkHub.buttonSize;
import static app.fenlelia.net.NetworkHub.userName;

// tmLIST CLASS
// -> a scrolling list
public final class tmList extends RelativeLayout {
    // -> initial attributes
    private LinearLayout container; // items
    /**
     * Every click listener below calls onItemSelected on this view; when it is null, a click only
     * restyles the label.
     */
    private View owner;
    /**
     * Scratch rectangle handed to drawCorners on each draw, kept as a field so onDraw creates no
     * new Rect.
     */
    private final Rect bounds = new Rect();

    // -> constructor
    public tmList(Context context) {
        // Leaves container null, so clear() and addItem() do nothing on a list built this way.
        super(context);
    }
    /**
     * Sizes itself at once with layout() and insets the scroll panel by buttonSize/5 on each side.
     * For example, 500 x 300 with buttonSize 50 gives a 480 x 280 panel at (10, 10). A failure is
     * only reported, so container may stay null; clear() and addItem() check for that.
     */
    public tmList(View parent, final float width, final float height) {
        super(game.getContext());
        // init
        final int w = (int)width;
        final int h = (int)height;
        try {
            // base
            layout(0,0,w,h);
            setBackgroundColor(Color.TRANSPARENT);
            owner = parent;

            // panel
            final ScrollView panel = addScrollView(this, buttonSize/5, buttonSize/5, width-(buttonSize/5)*2, height-(buttonSize/5)*2);
            // The container gets the list's full width rather than the inset panel's, and labels
            // added later also use the list's getWidth().
            container = addFrameLayout(panel, width, true);
        } catch(Throwable ex){
            reportDebug("tL_", ex.getMessage());
        }
    }

    // -> overrides
    @Override
    public void onDraw(Canvas canvas) {
        // init
        try {
            // corners
            drawCorners(0, 0, getWidth(), getHeight(), canvas, bounds);
        } catch(Throwable ex){
            reportDebug("tL_D", ex.getMessage());
        }
    }

    // -> methods
    public void clear() {
        // Runs on the calling thread, unlike the loaders. loadItems and loadEntries call it from
        // inside their posted runnables, so there it runs on the main thread.
        try {
            if (container != null) {
                container.removeAllViews();
            }
        } catch(Throwable ex){
            reportDebug("tL_C", ex.getMessage());
        }
    }
    public void addItem(final String itemText) {
        // add item
        if (container != null) {
            // Because the work is posted, the duplicate check sees every label added by earlier
            // posted calls, which run first on the same looper.
            new Handler(getContext().getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // init
                        int childCount = container.getChildCount();
                        for (int n = 0; n < childCount; n++) {
                            // The match is exact and case-sensitive: with "Ann" present, "Ann" is
                            // skipped but "ann" is added. Every child is cast to TextView, so once
                            // loadItems has added its horizontal rows the cast throws, the failure
                            // is reported, and nothing is added.
                            if (((TextView)container.getChildAt(n)).getText().toString().compareTo(itemText) == 0) {
                                return;
                            }
                        }
                        final TextView label = addLabel(container, 0, 0, getWidth(), buttonSize, itemText, 1, false);
                        // The size is given in dip as 1.2*cardBaseSize/density. When density is
                        // the display density, the text comes out 1.2*cardBaseSize pixels high:
                        // cardBaseSize 30 at density 2 gives 18 dip, drawn at 36 px.
                        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(1.2*cardBaseSize/density));
                        // The restyle is never undone here, so every label tapped so far stays
                        // bold and white.
                        label.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((TextView)v).setTypeface(Typeface.DEFAULT_BOLD);
                                ((TextView)v).setTextColor(Color.WHITE);
                                // event
                                if (owner != null) {
                                    ((tm.fenlelia.net.dlg.dlg)owner).onItemSelected(((TextView)v).getText().toString());
                                }
                            }
                        });
                        container.requestLayout();
                        container.computeScroll();
                    } catch(Throwable ex){
                        reportDebug("tL_A", ex.getMessage());
                    }
                }
            });
        }
    }
    /**
     * Reads players as consecutive triples of a first, second and third field. With fewer than 3
     * entries it does nothing, not even clearing the old rows.
     */
    public void loadItems(final String[] players) {
        // load players
        if (players.length >= 3) {
            new Handler(getContext().getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // init
                        clear();
                        List<String[]> rows = new ArrayList<>();
                        // collect + order player names
                        for (int n = 0; n < players.length; n+=3) {
                            if ((n+2) < players.length) {
                                // Triples whose third field equals userName exactly are left out.
                                if (players[n+2].compareTo(userName) != 0) {
                                    String upperName = players[n].toUpperCase();
                                    // Insertion sort by upper-cased first field: the new row goes
                                    // before the first row that compares greater, so equal names
                                    // keep their input order. For "bob", "Al", "al" the rows end
                                    // as Al, al, bob.
                                    int pos = 0;
                                    for (; pos < rows.size(); pos++) {
                                        if (upperName.compareTo(rows.get(pos)[0].toUpperCase()) < 0) {
                                            break;
                                        }
                                    }
                                    if (pos < rows.size()) {
                                        rows.add(pos, new String[]{players[n], players[n+1], players[n+2]});
                                    } else {
                                        rows.add(new String[]{players[n], players[n+1], players[n+2]});
                                    }
                                }
                            }
                        }
                        // add players
                        float firstColumnWidth = (float)(0.5 * getWidth());
                        float gapWidth = (float)(0.05 * getWidth());
                        float secondColumnWidth = (float)(0.45 * getWidth());
                        for (int n = 0; n < rows.size(); n++) {
                            String[] row = rows.get(n);
                            // Both column labels report this third field on click, not the text
                            // they show.
                            final String itemText = row[2];

                            // item layout
                            LinearLayout hLayout = addHorizontalLayout(container, buttonSize);

                            // name
                            final TextView label = addLabel(hLayout, 0, 0, firstColumnWidth, buttonSize, row[0], 1, false);
                            label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(1.2*cardBaseSize/density));
                            label.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ((TextView)v).setTypeface(Typeface.DEFAULT_BOLD);
                                    ((TextView)v).setTextColor(Color.WHITE);
                                    // event
                                    if (owner != null) {
                                        ((tm.fenlelia.net.dlg.dlg)owner).onItemSelected(itemText);
                                    }
                                }
                            });

                            // split
                            addVerticalLayout(hLayout, gapWidth);

                            // second column
                            addLabel(hLayout, 0, 0, secondColumnWidth, buttonSize, row[1], 1, false).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ((TextView)v).setTypeface(Typeface.DEFAULT_BOLD);
                                    ((TextView)v).setTextColor(Color.WHITE);
                                    // event
                                    if (owner != null) {
                                        ((tm.fenlelia.net.dlg.dlg)owner).onItemSelected(itemText);
                                    }
                                }
                            });
                        }

                        // update
                        container.requestLayout();
                        container.computeScroll();
                    } catch(Throwable ex){
                        reportDebug("tL_So", ex.getMessage());
                    }
                }
            });
        }
    }
    /**
     * Replaces all rows with one label per entry, in the given order, with no duplicate check. The
     * label hides the 9-character "fenlelia_" prefix, but the full entry is reported on click. An
     * entry shorter than 9 characters throws inside the try, so earlier rows stay and the rest are
     * skipped.
     */
    public void loadEntries(final String[] entries) {
        new Handler(getContext().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    clear();
                    for (int n = 0; n < entries.length; n++) {
                        final TextView label = addLabel(container, 0, 0, getWidth(), buttonSize, entries[n].substring(9), 1, false);
                        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(1.2*cardBaseSize/density));
                        final int index = n;
                        label.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((TextView)v).setTypeface(Typeface.DEFAULT_BOLD);
                                ((TextView)v).setTextColor(Color.WHITE);
                                // event
                                if (owner != null) {
                                    ((tm.fenlelia.net.dlg.dlg)owner).onItemSelected(entries[index]);
                                }
                            }
                        });
                    }
                    container.requestLayout();
                    container.computeScroll();
                } catch(Throwable ex){
                    reportDebug("tL_Sw", ex.getMessage());
                }
            }
        });
    }
}
