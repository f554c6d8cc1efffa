/*
 * Runs the card game over Bluetooth or TCP sockets by wrapping the base game's move methods, so
 * that a move made on this device is broadcast to the other devices and a move read from the
 * network is fed back into the same methods. With connection type 2, or at any seat above 1, one
 * reader serves the link to the host; otherwise seat 1 starts one reader per client link and
 * relays each client's moves and chat to the other clients. Readers and play threads take turns
 * through the shared turnReady flag, and writeToSocket waits on the confirmed flag that readers
 * set. prepare stops the readers.
 */
package tm.fenlelia.net.go;

import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.Toast;

import java.io.OutputStream;
import java.net.Socket;

import app.fenlelia.net.Card;
import app.fenlelia.net.Game;
import app.fenlelia.net.Hand;
import app.fenlelia.net.MainActivity;
import app.fenlelia.net.NetworkHub;
import app.fenlelia.net.R;
import tm.fenlelia.net.controls.LanguageTexts;
import tm.fenlelia.net.controls.tmButOpts;
import app.fenlelia.net.rules.BasicStrategy;

/**
 * Fenlelia game - network mode
 */
public class GameO extends Game
{
    /**
     * Network session active
     */
    private boolean running = false;
    
    /**
     * Primary network data reader thread
     */
    private Thread primaryReader = null;
    
    /**
     * Secondary network data reader thread
     */
    private Thread readerTwo = null;
    
    /**
     * Secondary network data reader thread
     */
    private Thread readerThree = null;
    
    /**
     * Secondary network data reader thread
     */
    private Thread readerFour = null;

    /**
     * Photo request received from the primary connection
     */
    private boolean photoAck = false;
    
    /**
     * Instance initialization
     *
     * @param context   Context
     */
    public GameO(Context context)
    {
        // Only the base game is set up here: no chat button is added and no reader thread is
        // started, so this form never receives network data.
        super(context);
    }
    
    /**
     * Instance initialization, starts the network data readers
     *
     * @param context   Context
     * @param joinType  Passed to the base game
     * @param seatNo    Passed to the base game
     */
    GameO(Context context, int joinType, int seatNo)
    {
        // The reader choice below reads the inherited seat field, so it relies on the base
        // constructor having run first, which Java enforces anyway.
        super(context, joinType, seatNo);
        // Any failure while adding the button or starting readers is reported and swallowed, so
        // the game object still exists but may have no reader running.
        try
        {
            //Interface
            photoAck = false;
            // The chat button is only created and added as a child view here; nothing in this
            // class handles its clicks.
            secondaryButton = new tmButOpts(context, R.drawable.but_chat);
            addView(secondaryButton);
            //Network listener
            if (NetworkHub.connectionType == 2 || seat > 1)
            {
                // Connection type 2, or any seat above 1, means a single link to the host, so one
                // PrimaryReader handles all incoming traffic; it also sends the photo request when
                // it starts.
                primaryReader = new PrimaryReader();
                primaryReader.start();
            }
            else
            {
                // Seat 1 on the other connection types acts as host. Each client link that is set
                // gets its own reader, so an empty seat simply has no thread.
                if (NetworkHub.connectionTwo != null)
                {
                    readerTwo = new ReaderTwo();
                    readerTwo.start();
                }
                if (NetworkHub.connectionThree != null)
                {
                    readerThree = new ReaderThree();
                    readerThree.start();
                }
                if (NetworkHub.connectionFour != null)
                {
                    readerFour = new ReaderFour();
                    readerFour.start();
                }
            }
        }
        catch (Throwable ex)
        {
            // Failures go to the hub's exception report under a short tag, and construction still
            // finishes.
            NetworkHub.reportException("Go_", ex.getMessage());
        }
    }
    
    /**
     * Stop network data reader threads
     */
    @Override
    public void prepare()
    {
        // Clearing running lets every reader loop stop once its current read returns. Interrupting
        // also ends a reader that is sleeping while it waits for turnReady, because that wait
        // returns on InterruptedException.
        try
        {
            //Session state
            running = false;
            //Network listener
            if (primaryReader != null)
            {
               // interrupt does not end a reader that is blocked in NetworkHub.readMessage; such a
               // reader sees running as false only after its next message or read error.
               primaryReader.interrupt();
               // The reference is dropped so that a second prepare call finds null and skips this
               // thread.
               primaryReader = null;
            }
            //Network listener
           if (readerTwo != null)
           {
               readerTwo.interrupt();
               readerTwo = null;
           }
           //Network listener
           if (readerThree != null)
           {
               readerThree.interrupt();
               readerThree = null;
           }
           //Network listener
           if (readerFour != null)
           {
               readerFour.interrupt();
               readerFour = null;
           }
        }
        catch (Throwable ex)
        {
            // Any failure while stopping is reported and swallowed; the remaining threads may then
            // keep running.
            NetworkHub.reportException("Go_C", ex.getMessage());
        }
    }

    /**
     * Allow a player to move a card
     *
     * @param card      Card that was dropped to the board, or null
     * @return true     when a play thread was started
     */
    @Override
    protected boolean canAttack(final Card card)
    {
        // Returns true only when a play thread was started for a real card. A base-class refusal,
        // a missing hand or an empty hand return false, and so does a null card, which just sets
        // turnReady so the waiting reader can deliver the next received move.
        boolean res = false;
        try
        {
            // The base class decides whether the attack is allowed at all. Only then is the
            // attacker's hand looked up in the shared hub.
            if (super.canAttack(card))
            {
                // attacker is the inherited role index and is read again inside the play thread,
                // so a role change in between affects which seat the thread plays for.
                Hand hand = NetworkHub.getSeat(attacker);
                if (hand == null)
                {
                    NetworkHub.reportException("Go_M2", "hand" + attacker + "_null");
                }
                else if (hand.size() == 0)
                {
                    // An attacker with no cards passes the role on through the base method, not
                    // this class's override, so no nmov message is broadcast from here, and res
                    // stays false.
                    super.switchAttacker();
                }
                else if (card == null)
                {
                    //Proceed
                    turnReady = true;
                }
                else
                {
                    //Moves received wait until this one is played
                    turnReady = false;
                    // The card is played on a worker thread, so the caller does not wait for
                    // playCard or, when this device owns the move, for sendToAll's confirmation
                    // wait of up to about 20 seconds per link.
                    new Thread()
                    {
                        @Override
                        public void run()
                        {
                            try
                            {
                                // The broadcast runs only when this device's seat is the attacker.
                                // A move that arrived from the network has seat != attacker, so
                                // the || short-circuits and the move is not echoed back. For
                                // example, seat 2 attacking with card id 14 sends move_2_14_ and
                                // waits for confirmation.
                                if (playCard(attacker, card, -1) && 
                                   ((seat != attacker) || sendToAll("move_" + attacker + "_" + card.cardId + "_", true)))
                                {
                                    // Seats run from 1, so an attacker below 1 is only logged and
                                    // turnReady stays false. Otherwise turnReady is set and
                                    // canDefend(null) hands the turn to the defender without
                                    // playing a card.
                                    if (attacker < 1)
                                    {
                                        NetworkHub.reportMemory("Go_M4", "f_" + roundOpener + "_M_" + attacker + "_A_" + defender);
                                    }
                                    else
                                    {
                                        //Wait for next input
                                        turnReady = true;
                                        //Feed data received
                                        canDefend(null);
                                    }
                                }
                            }
                            catch (Throwable ex)
                            {
                                NetworkHub.reportException("Go_M3", ex.getMessage());
                            }
                        }
                    }.start();
                    // True is returned as soon as the thread starts, before the card is played or
                    // sent.
                    res = true;
                }
            }
        }
        catch (Throwable ex)
        {
            NetworkHub.reportException("Go_M", ex.getMessage());
        }
        return res;
    }

    /**
     * Allow a player to defend a card
     *
     * @param card      Card that was dropped to the board, or null
     * @return true     when a play thread was started
     */
    @Override
    protected boolean canDefend(final Card card)
    {
        // Same pattern as canAttack for the defender, with one difference: an empty defender hand
        // does not refuse the move here but is checked after the play, where it ends the round.
        boolean res = false;
        try
        {
            // Only a defence that the base class accepts reaches the lookup of the defender's
            // hand.
            if (super.canDefend(card))
            {
                // The hand object is kept and read again inside the thread after playCard, so its
                // size there already excludes the card just played.
                Hand hand = NetworkHub.getSeat(defender);
                if (hand == null)
                {
                    NetworkHub.reportException("Go_An2", "hand" + attacker + "_null");
                }
                else if (card == null)
                {
                    //Proceed
                    turnReady = true;
                }
                else
                {
                    //Moves received wait until this one is played
                    turnReady = false;
                    // The play thread runs the defence, the broadcast and the end-of-round test,
                    // and then either ends the round or hands the turn back to the attacker.
                    new Thread()
                    {
                        @Override
                        public void run()
                        {
                            try
                            {
                                // As in canAttack, only the defender's own device sends answ_; a
                                // defence relayed from another device is played but not echoed.
                                if (playCard(defender, card, -1) &&
                                   ((seat != defender) || sendToAll("answ_" + defender + "_" + card.cardId + "_", true)))
                                {
                                    // A defender index below 1 is only logged, and turnReady stays
                                    // false.
                                    if (defender < 1)
                                    {
                                        NetworkHub.reportMemory("Go_An4", "f_" + roundOpener + "_M_" + attacker + "_A_" + defender);
                                    }
                                    else
                                    {
                                        //Check whether the round is over
                                        int size = NetworkHub.tableZone.size();
                                        // The round ends when the defender has no cards left or
                                        // the table holds 12 or more entries; fadeOutTable
                                        // receives the attacker index. For example, a table size
                                        // of 12 ends the round even if the defender still has
                                        // cards.
                                        if ((hand.size() == 0) || (size >= 12))
                                        {
                                            fadeOutTable(attacker);
                                        }
                                        else
                                        {
                                            // With exactly eight entries, slots 2, 4 and 6 are
                                            // compared with slot 0 and slots 3, 5 and 7 with slot
                                            // 1. Ranks 6,9,6,9,6,9,6,9 end the round, while
                                            // 6,9,6,9,6,10,6,9 go on to canAttack(null). A null in
                                            // any of the eight slots skips the check.
                                            if (size == 8)
                                            {
                                                //End the round when attack cards share one rank and defence cards another
                                                Card card0 = NetworkHub.tableZone.get(0);
                                                Card card1 = NetworkHub.tableZone.get(1);
                                                Card card2 = NetworkHub.tableZone.get(2);
                                                Card card3 = NetworkHub.tableZone.get(3);
                                                Card card4 = NetworkHub.tableZone.get(4);
                                                Card card5 = NetworkHub.tableZone.get(5);
                                                Card card6 = NetworkHub.tableZone.get(6);
                                                Card card7 = NetworkHub.tableZone.get(7);
                                                if (card0 != null && card1 != null && card2 != null && card3 != null &&
                                                    card4 != null && card5 != null && card6 != null && card7 != null)
                                                {
                                                    // Ranks come from BasicStrategy.getRank on the card
                                                    // ids. The test never requires the two ranks to
                                                    // differ, so eight cards of one rank would also end
                                                    // the round.
                                                    int attackRank = BasicStrategy.getRank(card0.cardId);
                                                    int defenseRank = BasicStrategy.getRank(card1.cardId);
                                                    if (attackRank == BasicStrategy.getRank(card2.cardId) &&
                                                        attackRank == BasicStrategy.getRank(card4.cardId) &&
                                                        attackRank == BasicStrategy.getRank(card6.cardId) &&
                                                        defenseRank == BasicStrategy.getRank(card3.cardId) &&
                                                        defenseRank == BasicStrategy.getRank(card5.cardId) &&
                                                        defenseRank == BasicStrategy.getRank(card7.cardId))
                                                    {
                                                        // The eight-card case ends the round the same way as
                                                        // a full table.
                                                        fadeOutTable(attacker);
                                                        // Returning here leaves turnReady false; what
                                                        // follows is up to fadeOutTable.
                                                        return;
                                                    }
                                                }
                                            }
                                            //Wait for next input
                                            turnReady = true;
                                            //Feed data received
                                            canAttack(null);
                                        }
                                    }
                                }
                            }
                            catch (Throwable ex)
                            {
                                NetworkHub.reportException("Go_An3", ex.getMessage());
                            }
                        }
                    }.start();
                    // As in canAttack, true means only that the play thread was started.
                    res = true;
                }
            }
        }
        catch (Throwable ex)
        {
            NetworkHub.reportException("Go_An", ex.getMessage());
        }
        return res;
    }

    /**
     * Allow a player to throw into a battle
     *
     * @param card      Card that was dropped to the board, or null
     * @return true     when a play thread was started
     */
    @Override
    protected boolean canAddCard(final Card card)
    {
        // Adds an extra attack card to the current battle. Unlike canAttack, an empty hand moves
        // the role on with advanceAttacker, and every card played counts attackLimit down.
        boolean res = false;
        try
        {
            // The base class must accept the added card before the attacker's hand is checked.
            if (super.canAddCard(card))
            {
                Hand hand = NetworkHub.getSeat(attacker);
                if (hand == null)
                {
                    NetworkHub.reportException("Go_Ad2", "hand" + attacker + "_null");
                }
                else if (hand.size() == 0)
                {
                    // The base method is used, not this class's override, so no nadd message is
                    // broadcast from here.
                    super.advanceAttacker();
                }
                else if (card == null)
                {
                    //Proceed
                    turnReady = true;
                }
                else
                {
                    //Moves received wait until this one is played
                    turnReady = false;
                    // The worker thread plays the card, sends addd_ when this seat owns the move,
                    // and then updates the limit.
                    new Thread()
                    {
                        @Override
                        public void run()
                        {
                            try
                            {
                                // The addd_ prefix lets receiving readers route the move to
                                // canAddCard rather than canAttack.
                                if (playCard(attacker, card, -1) &&
                                   ((seat != attacker) || sendToAll("addd_" + attacker + "_" + card.cardId + "_", true)))
                                {
                                    if (attacker < 1)
                                    {
                                        NetworkHub.reportMemory("Go_Ad4", "f_" + roundOpener + "_M_" + attacker + "_A_" + defender);
                                    }
                                    else
                                    {
                                        // attackLimit is decremented before the test. With a limit
                                        // of 1, this card brings it to 0 and the table is
                                        // collected; with a limit of 3, the first card leaves 2
                                        // and the attacker is asked again through
                                        // canAddCard(null).
                                        if (--attackLimit <= 0)
                                        {
                                            // When the limit is used up, the table is collected
                                            // instead of waiting for another card, and turnReady
                                            // stays false here.
                                            collectTable();
                                        }
                                        else
                                        {
                                           //Wait for next input
                                           turnReady = true;
                                           //Feed data received
                                           canAddCard(null);
                                        }
                                    }
                                }
                            }
                            catch (Throwable ex)
                            {
                                NetworkHub.reportException("Go_Ad3", ex.getMessage());
                            }
                        }
                    }.start();
                    // True means the add was started, not that it finished.
                    res = true;
                }
            }
        }
        catch (Throwable ex)
        {
            NetworkHub.reportException("Go_Ad", ex.getMessage());
        }
        return res;
    }

    /**
     * Play a card into a free slot
     *
     * @param card      Card
     * @return slot index, or -1
     */
    @Override
    protected int findFreeSlot(final Card card)
    {
        // Returns the slot the base class picked for the defender's card, or -1. The slot is
        // returned as soon as the play thread starts, before the card is placed or sent.
        int res = -1;
        try
        {
           // A null card is reported and returns -1 without consulting the base class.
           if (card == null)
           {
               NetworkHub.reportException("Go_P2", "c_0");
           }
           else
           {
               // The chosen slot is held in a final local so the anonymous thread can use it.
               final int slot = super.findFreeSlot(card);
               if (slot >= 0)
               {
                   //Moves received wait until this one is played
                   turnReady = false;
                   // Play, broadcast and passTurn all run off the calling thread.
                   new Thread()
                   {
                       @Override
                       public void run()
                       {
                           try
                           {
                               // The pere_ message carries no slot, so a receiving device places
                               // the card in whatever slot its own findFreeSlot returns.
                               if (playCard(defender, card, slot) &&
                                  ((seat != defender) || sendToAll("pere_" + defender + "_" + card.cardId + "_", true)))
                               {
                                   // turnReady is set before passTurn runs, so a waiting reader
                                   // may deliver the next received move while passTurn is still
                                   // working.
                                   turnReady = true;
                                   passTurn();
                               }
                           }
                           catch (Throwable ex)
                           {
                               NetworkHub.reportException("Go_P3", ex.getMessage());
                           }
                       }
                   }.start();
                   // The slot is returned immediately, while the worker thread may still be
                   // playing the card.
                   res = slot;
               }
           }
        }
        catch (Throwable ex)
        {
            NetworkHub.reportException("Go_P", ex.getMessage());
        }
        return res;
    }

    /**
     * Place a card into a table slot
     *
     * @param card      Card
     * @param slot      Slot index, or negative to look it up
     * @return true     when a play thread was started
     */
    @Override
    protected boolean canPlaceAt(final Card card, int slot)
    {
        // Places the defender's card on a given slot. A negative slot is resolved through
        // NetworkHub.findDefenseSlot; if no slot is found, nothing is played and false is
        // returned.
        boolean res = false;
        try
        {
            // The base class sees the slot as passed in, before any lookup, so -1 reaches it for a
            // local drop.
            if (super.canPlaceAt(card, slot))
            {
                Hand hand = NetworkHub.getSeat(defender);
                if (hand == null)
                {
                    NetworkHub.reportException("Go_Ap2", "hand" + defender + "_null");
                }
                else if (card != null)
                {
                    // A local drop passes -1 and gets its slot from the hub, while a relayed aper
                    // move passes the slot read from the message, which the readers limit to 1..7.
                    if (slot < 0)
                    {
                       slot = NetworkHub.findDefenseSlot(card);
                    }
                    // A lookup that still returns a negative slot leaves res false and turnReady
                    // unchanged.
                    if (slot >= 0)
                    {
                       // The slot is copied into a final local because the parameter has been
                       // reassigned, so the anonymous thread cannot capture it.
                       final int targetSlot = slot;
                       //Moves received wait until this one is played
                       turnReady = false;
                       // The worker thread places the card, broadcasts it, then checks whether
                       // every attack is beaten.
                       new Thread()
                       {
                           @Override
                           public void run()
                           {
                               try
                               {
                                   // aper_ includes the slot so that receivers place the card in
                                   // the same position. For example, defender 3 putting card id 20
                                   // on slot 5 sends aper_3_20_5_.
                                   if (playCard(defender, card, targetSlot) &&
                                      ((seat != defender) || sendToAll("aper_" + defender + "_" + card.cardId + "_" + targetSlot + "_", true)))
                                   {
                                       // A defender below 1 is only logged, and turnReady stays
                                       // false.
                                       if (defender < 1)
                                       {
                                           NetworkHub.reportMemory("Go_Ap5", "f_" + roundOpener + "_M_" + attacker + "_A_" + defender);
                                       }
                                       else
                                       {
                                           //Look for an attack card that is not beaten yet
                                           int size = 0;
                                           // Walks the table in attack/defence pairs 0/1, 2/3, 4/5
                                           // and 6/7 and stops at the first empty attack slot. A
                                           // filled attack slot whose partner is empty means the
                                           // defender still owes a card, so the thread waits for
                                           // another placement. For example, slots 0, 1 and 2
                                           // filled with 3 empty stops at size 2.
                                           while (size < 8)
                                           {
                                               Card attackCard = NetworkHub.tableZone.get(size);
                                               if (attackCard == null)
                                               {
                                                   break;
                                               }
                                               // The defence card sits right after its attack card,
                                               // at the odd index.
                                               Card defenseCard = NetworkHub.tableZone.get(size + 1);
                                               if (defenseCard == null)
                                               {
                                                   //Wait for next input
                                                   turnReady = true;
                                                   //Feed data received
                                                   canPlaceAt(null, -1);
                                                   // Returning here skips the end-of-round test,
                                                   // because an attack is still unbeaten.
                                                   return;
                                               }
                                               // size moves on to the next pair; after the fourth
                                               // pair it is 8 and the scan ends.
                                               size += 2;
                                           }
                                           //Check whether the round is over
                                           size = NetworkHub.tableZone.size();
                                           // Reached only when every filled attack slot is beaten.
                                           // size now holds the table size rather than the scan
                                           // index, and the end-of-round test is the same as in
                                           // canDefend.
                                           if ((hand.size() == 0) || (size >= 12))
                                           {
                                               fadeOutTable(attacker);
                                           }
                                           else
                                           {
                                               // The same eight-slot rank comparison as in
                                               // canDefend: even slots are matched against slot 0
                                               // and odd slots against slot 1.
                                               if (size == 8)
                                               {
                                                   //End the round when attack cards share one rank and defence cards another
                                                   Card card0 = NetworkHub.tableZone.get(0);
                                                   Card card1 = NetworkHub.tableZone.get(1);
                                                   Card card2 = NetworkHub.tableZone.get(2);
                                                   Card card3 = NetworkHub.tableZone.get(3);
                                                   Card card4 = NetworkHub.tableZone.get(4);
                                                   Card card5 = NetworkHub.tableZone.get(5);
                                                   Card card6 = NetworkHub.tableZone.get(6);
                                                   Card card7 = NetworkHub.tableZone.get(7);
                                                   if (card0 != null && card1 != null && card2 != null && card3 != null &&
                                                       card4 != null && card5 != null && card6 != null && card7 != null)
                                                   {
                                                       int attackRank = BasicStrategy.getRank(card0.cardId);
                                                       int defenseRank = BasicStrategy.getRank(card1.cardId);
                                                       if (attackRank == BasicStrategy.getRank(card2.cardId) &&
                                                           attackRank == BasicStrategy.getRank(card4.cardId) &&
                                                           attackRank == BasicStrategy.getRank(card6.cardId) &&
                                                           defenseRank == BasicStrategy.getRank(card3.cardId) &&
                                                           defenseRank == BasicStrategy.getRank(card5.cardId) &&
                                                           defenseRank == BasicStrategy.getRank(card7.cardId))
                                                       {
                                                           fadeOutTable(attacker);
                                                           // The round is handed to fadeOutTable, and turnReady
                                                           // is left false.
                                                           return;
                                                       }
                                                   }
                                               }
                                               //Wait for next input
                                               turnReady = true;
                                               //Feed data received
                                               canAttack(null);
                                           }
                                       }
                                   }
                               }
                               catch (Throwable ex)
                               {
                                   NetworkHub.reportException("Go_Ap3", ex.getMessage());
                               }
                           }
                       }.start();
                       // True means the placement thread was started.
                       res = true;
                    }
                }
            }
        }
        catch (Throwable ex)
        {
            NetworkHub.reportException("Go_Ap", ex.getMessage());
        }
        return res;
    }

    /**
     * Roles update
     */
    @Override
    public void switchAttacker()
    {
        // Tells every peer to switch the attacker and, only if every write succeeded and was
        // confirmed, switches locally; if sending fails, the local roles stay as they were. The
        // two 1 fields are there so receivers can parse the message: nmov_1_1_ splits into [nmov,
        // 1, 1], with player 1 and card 1 both in range.
        try
        {
            // lock is true, so this call can wait up to about 20 seconds per connection for a conf
            // reply.
            if (sendToAll("nmov_1_1_", true))
            {
                //Roles update
                //Moves received wait for the new roles
                turnReady = false;
                // Readers apply a received nmov through the base method directly, so only the
                // device that sent it goes through this override.
                super.switchAttacker();
            }
        }
        catch (Throwable ex)
        {
            NetworkHub.reportException("Go_Nm", ex.getMessage());
        }
    }

    /**
     * Roles update
     */
    @Override
    public void advanceAttacker()
    {
        try
        {
            // Announces the next attacker with nadd_1_1_ and moves on locally only after the send
            // succeeded; the padding fields serve the same parsing purpose as in switchAttacker.
            if (sendToAll("nadd_1_1_", true))
            {
               //Roles update
               //Moves received wait for the new roles
               turnReady = false;
               // Like switchAttacker, the local change happens after the broadcast, so peers learn
               // of it first.
               super.advanceAttacker();
            }
        }
        catch (Throwable ex)
        {
            NetworkHub.reportException("Go_Na", ex.getMessage());
        }
    }

    /**
     * Roles update
     */
    @Override
    public void giveUp()
    {
        try
        {
            // A give-up is sent as take_1_1_ and then applied locally through the base method,
            // provided every write was confirmed.
            if (sendToAll("take_1_1_", true))
            {
                //Roles update
                //Moves received wait for the new roles
                turnReady = false;
                // Receivers map take to the base giveUp, not to this override, so the give-up is
                // not sent on again.
                super.giveUp();
            }
        }
        catch (Throwable ex)
        {
            NetworkHub.reportException("Go_L", ex.getMessage());
        }
    }

    /**
     * Game over callback
     */
    private void updateRoles()
    {
        // Resets the board state when the game ends or a link is lost. It does nothing once
        // running is false, so a reader ending after prepare or after a write failure does not
        // reset the board. running itself is left true here, so the reset can run more than once.
        try
        {
            if (running)
            {
                awaitingInput = true;
                gameOver = true;
                // With attacker at 0, any attack or add thread that finishes afterwards takes its
                // log-only branch instead of handing the turn on.
                roundOpener = attacker = 0;
                NetworkHub.pairsMode = 0;
                // The shared table is emptied, so later end-of-round checks see a size of 0.
                NetworkHub.tableZone.clear();
                // The hub shows toast 46 on every device that runs this reset.
                NetworkHub.showToast(46, 1);
                // Only seat 1 does more. With connection type 2 it only shows toast 47 when seat 4
                // is occupied; otherwise it also sends fish_ without waiting, so each client runs
                // its own updateRoles when its reader sees the five-byte fish code.
                if (NetworkHub.connectionType == 2)
                {
                    if (seat == 1)
                    {
                        if (NetworkHub.seat4.occupied)
                        {
                            NetworkHub.showToast(47, 1);
                        }
                    }
                }
                else
                {
                    if (seat == 1)
                    {
                        // Clients at seats above 1 skip this branch, so a fish received from the
                        // host is not sent back.
                        sendToAll("fish_", false);
                        if (NetworkHub.seat4.occupied)
                        {
                            NetworkHub.showToast(47, 1);
                        }
                    }
                }
            }
        }
        catch (Throwable ex)
        {
            NetworkHub.reportException("Go_F", ex.getMessage());
        }
    }

    /**
     * Game over callback, last step
     */
    private void updateRolesOnDefend()
    {
        // Performs the same reset as updateRoles and is triggered by the stol code. With
        // connection type 2 it also clears running, which ends this device's reader loop after its
        // current read, and opens the join dialog with id 14.
        try
        {
            // Skipped when the session is no longer running, so a repeated stol has no further
            // effect.
            if (running)
            {
                awaitingInput = true;
                gameOver = true;
                roundOpener = attacker = 0;
                NetworkHub.pairsMode = 0;
                NetworkHub.tableZone.clear();
                NetworkHub.showToast(46, 1);
                if (NetworkHub.connectionType == 2)
                {
                    //The lobby reads the server connection from here on
                    running = false;
                    // running is cleared before the dialog opens, so the reader stops looping, as
                    // the existing note requires.
                    showJoinDialog(14);
                }
            }
        }
        catch (Throwable ex)
        {
            NetworkHub.reportException("Go_S", ex.getMessage());
        }
    }

    /**
     * Show a chat message
     *
     * @param data      Sender, receiver and text
     */
    private void showChatMessage(String[] data)
    {
        // data is the chat payload split on _ with a limit of three, so underscores inside the
        // text survive: 3_0_see_you gives [3, 0, see_you]. A non-numeric field or fewer than three
        // parts is reported through the catch.
        try
        {
            int owner = Integer.parseInt(data[0]);
            // The owner must be 0..4; any other value drops the message silently.
            if (owner < 0 || owner > 4)
            {
                return;
            }
            // The destination must also be 0..4, where 0 addresses everyone.
            int dest = Integer.parseInt(data[1]);
            if (dest < 0 || dest > 4)
            {
                return;
            }
            //Proceed with text
            if (owner == 0)
            {
                // Owner 0 matters only with destination 0, which toasts localized text 64; owner 0
                // with any other destination shows nothing.
                if (dest == 0)
                {
                    //Show local message
                    Handler handle = new Handler(NetworkHub.game.getContext().getMainLooper());
                    // Toasts are posted to the main looper because this method is called from
                    // reader threads.
                    handle.post(new Runnable()
                    {
                       @Override
                       public void run()
                       {
                           try
                           {
                               // The same long toast is shown twice, one after the other.
                               Toast.makeText(NetworkHub.game.getContext(), LanguageTexts.localize(64), Toast.LENGTH_LONG).show();
                               Toast.makeText(NetworkHub.game.getContext(), LanguageTexts.localize(64), Toast.LENGTH_LONG).show();
                           }
                           catch (Throwable ex)
                           {
                           }
                       }
                   });
                }
            }
            else if (seat == dest || dest == 0)
            {
                // A message from seats 1..4 is shown when it is addressed to this seat or to
                // everyone. The sender's name comes from that seat's label, and an empty label
                // suppresses the message.
                String ownerName = "";
                switch (owner)
                {
                    case 1:
                       ownerName = NetworkHub.game.seat1Label.getLabelText();
                       break;
                    case 2:
                       ownerName = NetworkHub.game.seat2Label.getLabelText();
                       break;
                    case 3:
                       ownerName = NetworkHub.game.seat3Label.getLabelText();
                       break;
                    case 4:
                       ownerName = NetworkHub.game.seat4Label.getLabelText();
                       break;
                    default:
                       break;
                }
                // An unknown owner leaves ownerName empty, so nothing is shown.
                if (ownerName.length() > 0)
                {
                    // The toast shows the name, a colon, a blank line and then the text.
                    final String message = ownerName + ":\r\n\r\n" + data[2];
                    // Posted to the main thread for the same reason as the local message above.
                    Handler handle = new Handler(NetworkHub.game.getContext().getMainLooper());
                    handle.post(new Runnable()
                    {
                       @Override
                       public void run()
                       {
                           try
                           {
                               Toast.makeText(NetworkHub.game.getContext(), message, Toast.LENGTH_LONG).show();
                           }
                           catch (Throwable ex)
                           {
                           }
                       }
                   });
               }
            }
        }
        catch (Throwable ex)
        {
            NetworkHub.reportException("Go_Mc", ex.getMessage());
        }
    }

    /**
     * Show photo received
     *
     * @param bytes     Array of bytes photo data
     * @param length    Length of data
     */
    private void showPhoto(final byte[] bytes, final int length)
    {
        //Show photo received
        Handler handle = new Handler(getContext().getMainLooper());
        // Decoding and the label update both run on the main thread. Byte 5 holds the sender seat
        // as an ASCII digit, and the image starts at byte 7, so length minus 7 bytes are decoded.
        handle.post(new Runnable()
        {
           @Override
           public void run()
           {
               try
               {
                   // BitmapFactory returns null for bytes it cannot decode; such a photo is
                   // ignored.
                   final Bitmap img = BitmapFactory.decodeByteArray(bytes, 7, length - 7);
                   if (img == null)
                   {
                   }
                   else if (seat == 1)
                   {
                       // The rotation depends on how many seats on from this one the sender sits:
                       // one seat on gives 270 degrees, two gives 0 and three gives 90. For
                       // example, at local seat 3, sender '1' is two seats on and gets 0, while
                       // sender '2' is three on and gets 90.
                       switch (bytes[5])
                       {
                           case '2':
                              seat2Label.setRotatingIcon(img, 270.0F);
                              break;
                           case '3':
                              seat3Label.setRotatingIcon(img, 0.0F);
                              break;
                           case '4':
                              seat4Label.setRotatingIcon(img, 90.0F);
                              break;
                           default:
                              break;
                       }
                   }
                   else if (seat == 2)
                   {
                       // The same rule seen from seat 2: sender '1' is three seats on (90), '3'
                       // one (270) and '4' two (0). The device's own seat is not listed, so its
                       // photo is never applied.
                       switch (bytes[5])
                       {
                           case '1':
                              seat1Label.setRotatingIcon(img, 90.0F);
                              break;
                           case '3':
                              seat3Label.setRotatingIcon(img, 270.0F);
                              break;
                           case '4':
                              seat4Label.setRotatingIcon(img, 0.0F);
                              break;
                           default:
                              break;
                       }
                   }
                   else if (seat == 3)
                   {
                       switch (bytes[5])
                       {
                           case '1':
                              seat1Label.setRotatingIcon(img, 0.0F);
                              break;
                           case '2':
                              seat2Label.setRotatingIcon(img, 90.0F);
                              break;
                           case '4':
                              seat4Label.setRotatingIcon(img, 270.0F);
                              break;
                           default:
                              break;
                       }
                   }
                   else if (seat == 4)
                   {
                       switch (bytes[5])
                       {
                           case '1':
                              seat1Label.setRotatingIcon(img, 270.0F);
                              break;
                           case '2':
                              seat2Label.setRotatingIcon(img, 0.0F);
                              break;
                           case '3':
                              seat3Label.setRotatingIcon(img, 90.0F);
                              break;
                           default:
                              break;
                       }
                   }
               }
               catch (Throwable ex)
               {
               }
           }
        });
    }
    
    /**
     * Start game, next screen, same connection
     *
     * @param data   Seat number, log ids and player names
     */
    public void startGame(final String[] data)
    {
        // Expects at least eight fields: the seat, four log ids and then three or four player
        // names. Shorter data is logged and ignored, and the calling reader still ends.
        if (data.length < 8)
        {
            //Wrong data
            NetworkHub.reportDebug("Go_Mp", "arr");
        }
        else
        {
            //To the main thread
            Handler handle = new Handler(getContext().getMainLooper());
            // The screen switch is posted to the main thread because the readers that call this
            // run in the background.
            handle.post(new Runnable()
            {
               @Override
               public void run()
               {
                   try
                   {
                       // A seat outside 1..4 is reported and no screen switch happens.
                       int seatNo = Integer.parseInt(data[0]);
                       if (seatNo < 1 || seatNo > 4)
                       {
                           NetworkHub.reportException("Go_Mp2", "ind_" + seatNo);
                       }
                       else
                       {
                           //Pass to game
                           final GameO game;
                           // Names are joined with underscores and always end in an empty or
                           // fourth field plus a separator: x, y, z with no ninth field give
                           // x_y_z__, and a ninth field w gives x_y_z_w_.
                           String playerNames = data[5] + "_" + data[6] + "_" + data[7] + "_";
                           if (data.length >= 9)
                           {
                              playerNames += data[8];
                           }
                           playerNames += "_";
                           // The seat chooses which per-seat game class builds the next screen;
                           // each gets the current connection type and the joined names.
                           switch (seatNo)
                           {
                           case 1:
                               game = new Game1(getContext(), NetworkHub.connectionType, playerNames);
                               break;
                           case 2:
                               game = new Game2(getContext(), NetworkHub.connectionType, playerNames);
                               break;
                           case 3:
                               game = new Game3(getContext(), NetworkHub.connectionType, playerNames);
                               break;
                           case 4:
                               game = new Game4(getContext(), NetworkHub.connectionType, playerNames);
                               break;
                           default:
                               game = null;
                               break;
                           }
                           // Log ids from fields 1..4 are joined as a_b_c_d_ and passed to
                           // showScreen together with the new game.
                           String logIds = data[1] + "_" + data[2] + "_" + data[3] + "_" + data[4] + "_";
                           //Switch screen
                           ((MainActivity)getContext()).showScreen(game, logIds);
                       }
                   }
                   catch (Throwable ex)
                   {
                       NetworkHub.reportException("Go_Mp", ex.getMessage());
                   }
               }
           });
        }
    }

    /**
     * Write string to stream
     *
     * @param message   Message string
     * @param lock      Wait for confirmation
     * @param stream    A bluetooth socket or wifi socket
     * @return false on write error or missing confirmation
     */
    public boolean writeToSocket(String message, boolean lock, Object stream)
    {
        // Starts as true, so a null stream, meaning a connection slot with nothing in it, counts
        // as success. This lets sendToAll write to every slot without checking which ones exist.
        boolean res = true;
        try
        {
            // Nothing is written and true is returned when no stream is given.
            if (stream != null)
            {
                if (lock)
                {
                    // confirmed is cleared before writing, so a conf from an earlier message
                    // cannot satisfy this wait; reader threads set it again when a conf code
                    // arrives.
                    confirmed = false;
                }
                OutputStream output;
                // Only Bluetooth and plain TCP sockets are handled.
                if (stream instanceof BluetoothSocket)
                {
                    output = ((BluetoothSocket)stream).getOutputStream();
                }
                else if (stream instanceof Socket)
                {
                    output = ((Socket)stream).getOutputStream();
                }
                else
                {
                    // Any other object type returns false without writing and without touching
                    // running.
                    return false;
                }
                // Every message ends with <X>, the same marker PrimaryReader appends by hand to
                // its photo request; for example, move_2_14_ goes out as move_2_14_<X>.
                byte[] bytes = (message + "<X>").getBytes();
                output.write(bytes, 0, bytes.length);
                output.flush();
                if (lock)
                {
                    int i = 0;
                    // Polls every 200 ms for at most 100 rounds, so a locked write waits up to
                    // about 20 seconds. An interrupt during the sleep is swallowed and the count
                    // continues.
                    while (!confirmed && i < 100)
                    {
                        try
                        {
                            Thread.sleep(200);
                        }
                        catch (InterruptedException ex)
                        {
                        }
                        i++;
                    }
                    // A locked write reports whether a confirmation arrived in time; an unlocked
                    // one stays true once the bytes are flushed.
                    res = confirmed;
                }
            }
        }
        catch (Throwable ex)
        {
            // On a write failure the session is marked as stopped once and toast 28 is shown.
            // Clearing running also lets every reader loop end after its current read.
            if (running)
            {
                running = false;
                NetworkHub.showToast(28, 1);
            }
            res = false;
        }
        return res;
    }

    /**
     * Write string to all connected sockets
     *
     * @param message   Message string
     * @param lock      Wait for confirmation
     * @return false on write error or missing confirmation
     */
    public boolean sendToAll(String message, boolean lock)
    {
        // Returns false unless every write succeeds, and also when anything throws.
        boolean res = false;
        try
        {
            boolean success;
            // With connection type 2 only the server socket is written, and its result is returned
            // directly.
            if (NetworkHub.connectionType == 2)
            {
                success = writeToSocket(message, lock, NetworkHub.serverSocket);
                res = success;
            }
            else
            {
                // Otherwise all four connection slots are written in turn, with empty slots
                // counting as success. Locked writes run one after another, so each can add its
                // own wait.
                success = writeToSocket(message, lock, NetworkHub.primaryConnection);
                if (!writeToSocket(message, lock, NetworkHub.connectionTwo))
                {
                    success = false;
                }
                if (!writeToSocket(message, lock, NetworkHub.connectionThree))
                {
                    success = false;
                }
                // A failure in any of the first three writes clears success, and success is
                // returned only when the fourth write also succeeds, so the result is the logical
                // AND of all four.
                if (writeToSocket(message, lock, NetworkHub.connectionFour))
                {
                    res = success;
                }
            }
        }
        catch (Throwable ex)
        {
            // An unexpected error stops the session the same way writeToSocket does and leaves res
            // false.
            if (running)
            {
                running = false;
                NetworkHub.showToast(28, 1);
            }
        }
        return res;
    }

    /**
     * Network data reader thread for the connection to the host
     */
    private class PrimaryReader extends Thread
    {
        /**
         * Runs on a device that talks to a host. It first sends a photo request, then reads
         * messages until the session stops, the link fails, a game start arrives or an aper move
         * is malformed. A non-numeric field in a move ends this thread through the outer catch.
         */
        @Override
        public void run()
        {
            try
            {
                //Read data
                Object stream = null;
                //Send photo request
                byte[] bytes = "foto_<X>".getBytes();
                // Connection type 1 uses a Bluetooth socket, type 2 the server TCP socket and type
                // 3 a TCP socket stored in primaryConnection. Any other type leaves stream null
                // and sends nothing.
                if (NetworkHub.connectionType == 1)
                {
                    stream = NetworkHub.primaryConnection;
                    ((BluetoothSocket)stream).getOutputStream().write(bytes, 0, bytes.length);
                    ((BluetoothSocket)stream).getOutputStream().flush();
                }
                else if (NetworkHub.connectionType == 2)
                {
                    stream = NetworkHub.serverSocket;
                    ((Socket)stream).getOutputStream().write(bytes, 0, bytes.length);
                    ((Socket)stream).getOutputStream().flush();
                }
                else if (NetworkHub.connectionType == 3)
                {
                    stream = NetworkHub.primaryConnection;
                    ((Socket)stream).getOutputStream().write(bytes, 0, bytes.length);
                    ((Socket)stream).getOutputStream().flush();
                }
                // running is set only after the photo request is sent; clearing it elsewhere is
                // what ends this loop.
                running = true;
                //Parse message
                while (running)
                {
                   //Read a message
                   byte[] data = null;
                   // A read error is swallowed and handled like an empty read below.
                   try
                   {
                       data = NetworkHub.readMessage(stream);
                   }
                   catch (Throwable ex)
                   {
                   }
                   // len leaves out the last four bytes of the returned buffer, and no data gives
                   // 0. The five-byte codes this class sends, such as conf_, reach the len == 5
                   // branch.
                   int len = (data == null) ? 0 : data.length - 4;
                   // A len under 3 is treated as a lost link.
                   if (len < 3)
                   {
                       //Connection error
                       if (NetworkHub.connectionType == 1)
                       {
                           ((BluetoothSocket)NetworkHub.primaryConnection).close();
                           // The failed link is closed and its hub slot cleared; with connection
                           // type 2 the server socket is the one closed.
                           NetworkHub.primaryConnection = null;
                       }
                       else if (NetworkHub.connectionType == 2)
                       {
                           ((Socket)NetworkHub.serverSocket).close();
                           NetworkHub.serverSocket = null;
                       }
                       else if (NetworkHub.connectionType == 3)
                       {
                           ((Socket)NetworkHub.primaryConnection).close();
                           NetworkHub.primaryConnection = null;
                       }
                       // updateRoles resets the game only while running is still true, which it is
                       // unless the session was already stopped.
                       updateRoles();
                       // The reader ends once the link is lost. Messages that pass the length
                       // check are sorted by length: five-byte codes (conf, foto, fish, stol) set
                       // flags or end the game, longer ones carry a photo, chat, a game start or a
                       // move, and len 3 or 4 is ignored.
                       break;
                   }
                   //Short logic code
                   if (len == 5)
                   {
                       //Connection confirm
                       if (data[0] == 'c' && data[1] == 'o' && data[2] == 'n' && data[3] == 'f')
                       {
                           //Confirmation received
                           confirmed = true;
                       }
                       //Photo request
                       else if (data[0] == 'f' && data[1] == 'o' && data[2] == 't' && data[3] == 'o')
                       {
                           //Photo request
                           photoAck = true;
                       }
                       //Game over callback
                       else if (data[0] == 'f' && data[1] == 'i' && data[2] == 's' && data[3] == 'h')
                       {
                           //Game over callback
                           updateRoles();
                       }
                       //Game over callback, last step
                       else if (data[0] == 's' && data[1] == 't' && data[2] == 'o' && data[3] == 'l')
                       {
                           //Game over callback, last step
                           updateRolesOnDefend();
                       }
                   }
                   else if (len > 5)
                   {
                       //Long logic code
                       if (data[0] == 'f' && data[1] == 'o' && data[2] == 't' && data[3] == 'o')
                       {
                           // A foto message longer than five bytes carries image data; the foto_
                           // reply is sent without waiting, and showPhoto then decodes the data.
                           sendToAll("foto_", false);
                           showPhoto(data, len);
                       }
                       //String message callback
                       else if (data[0] == 'c' && data[1] == 'h' && data[2] == 'a' && data[3] == 't')
                       {
                           // Chat is acknowledged with conf_, because the sender's locked write is
                           // waiting for it. The text after the five-byte tag is then split into
                           // owner, destination and text.
                           sendToAll("conf_", false);
                           //Show message
                           showChatMessage(new String(data, 5, len - 5).split("_", 3));
                       }
                       //Start game, next screen, same connection
                       else if (data[0] == 'p' && data[1] == 'l' && data[2] == 'a' && data[3] == 'y')
                       {
                           // over_ tells the host that this client is leaving the current game.
                           // The loop then ends because the next screen takes over the same
                           // connection.
                           sendToAll("over_", false);
                           //Switch to new game screen, same connection
                           startGame(new String(data, 5, len - 5).split("_"));
                           break;
                       }
                       else
                       {
                           // Moves have the form tag_player_card_, and aper adds a slot.
                           // move_2_14_ splits into [move, 2, 14], since split drops trailing
                           // empty strings. A message with fewer than three parts is dropped
                           // without a reply.
                           String[] parts = new String(data, 0, len).split("_");
                           //Receive a move
                           if (parts.length >= 3)
                           {
                               // Player must be 1..4; any other value drops the move without a
                               // conf.
                               int player = Integer.parseInt(parts[1]);
                               if (player >= 1 && player <= 4)
                               {
                                   int card = Integer.parseInt(parts[2]);
                                   // Card ids outside 0..37 are dropped the same way, and so are
                                   // the role messages only if their padding fields fall outside
                                   // these ranges.
                                   if (card >= 0 && card <= 37)
                                   {
                                       //Confirm
                                       sendToAll("conf_", false);
                                       //Wait for next input
                                       while (!turnReady)
                                       {
                                          // Blocks until the previous move's play thread sets
                                          // turnReady, polling every 100 ms, so received moves are
                                          // applied one at a time in arrival order.
                                          try
                                          {
                                              Thread.sleep(100);
                                          }
                                          catch (InterruptedException ex)
                                          {
                                              //prepare() stops the session
                                              return;
                                          }
                                       }
                                       // turnReady is claimed before dispatch; the called method
                                       // or its play thread sets it again once the move is done.
                                       turnReady = false;
                                       //Feed data received
                                       if ("move".compareTo(parts[0]) == 0)
                                       {
                                           // findCard resolves the card id for that player. A null
                                           // result reaches canAttack like a feed call and only
                                           // sets turnReady again.
                                           canAttack(NetworkHub.findCard(player, card));
                                       }
                                       else if ("answ".compareTo(parts[0]) == 0)
                                       {
                                           canDefend(NetworkHub.findCard(player, card));
                                       }
                                       else if ("addd".compareTo(parts[0]) == 0)
                                       {
                                           canAddCard(NetworkHub.findCard(player, card));
                                       }
                                       else if ("nmov".compareTo(parts[0]) == 0)
                                       {
                                           // Role messages go straight to the base methods, so a
                                           // received change is applied without being broadcast
                                           // again.
                                           GameO.super.switchAttacker();
                                       }
                                       else if ("nadd".compareTo(parts[0]) == 0)
                                       {
                                           GameO.super.advanceAttacker();
                                       }
                                       else if ("take".compareTo(parts[0]) == 0)
                                       {
                                           GameO.super.giveUp();
                                       }
                                       else if ("pere".compareTo(parts[0]) == 0)
                                       {
                                           // The defender's card goes to whatever slot this
                                           // device's findFreeSlot picks, because pere carries no
                                           // slot.
                                           findFreeSlot(NetworkHub.findCard(player, card));
                                       }
                                       else if ("aper".compareTo(parts[0]) == 0)
                                       {
                                           // aper needs a known card and a fourth field holding a
                                           // slot from 1 to 7. Any failure resets the game through
                                           // updateRoles, is reported and ends this reader. For
                                           // example, aper_3_20_5_ places card id 20 for player 3
                                           // on slot 5.
                                           Card cardObj = NetworkHub.findCard(player, card);
                                           if (cardObj == null)
                                           {
                                               //Send error
                                               updateRoles();
                                               NetworkHub.reportException("Go_R2", "ap_c_" + card);
                                               break;
                                           }
                                           // aper_3_20_ has only three parts once the trailing
                                           // empty string is dropped, so it fails this check.
                                           if (parts.length < 4)
                                           {
                                               //Send error
                                               updateRoles();
                                               NetworkHub.reportException("Go_R3", "ap_ar_" + parts.length);
                                               break;
                                           }
                                           // A non-numeric slot throws out to the outer catch and
                                           // ends the thread without the reset.
                                           int slot = Integer.parseInt(parts[3]);
                                           if (slot >= 1 && slot <= 7)
                                           {
                                               // The slot is passed as given, so canPlaceAt skips
                                               // the hub lookup for it.
                                               canPlaceAt(cardObj, slot);
                                           }
                                           else
                                           {
                                               //Send error
                                               updateRoles();
                                               NetworkHub.reportException("Go_R4", "ap_in_" + slot);
                                               break;
                                           }
                                       }
                                   }
                               }
                          }
                       }
                   }
                }
            }
            catch (Throwable ex)
            {
            }
        }
    }

    /**
     * Network data reader thread for the second client connection
     */
    private class ReaderTwo extends Thread
    {
        @Override
        public void run()
        {
            // Host-side reader for the second client link. Unlike PrimaryReader it sends no photo
            // request, and it relays what its client sends to the third and fourth links, because
            // each client reads only its own link to the host.
            try
            {
                Object stream = null;
                // stream is set only for connection types 1 and 3, and both branches take the same
                // field; the cast used when closing decides between Bluetooth and TCP.
                if (NetworkHub.connectionType == 1)
                {
                    stream = NetworkHub.connectionTwo;
                }
                else if (NetworkHub.connectionType == 3)
                {
                    stream = NetworkHub.connectionTwo;
                }
                // All readers share the running flag, so whichever one starts marks the session as
                // live, and clearing it stops all of them.
                running = true;
                //Parse message
                while (running)
                {
                   //Read a message
                   byte[] data = null;
                   try
                   {
                       data = NetworkHub.readMessage(stream);
                   }
                   catch (Throwable ex)
                   {
                   }
                   // Same length rule as PrimaryReader: the last four bytes are left out, and
                   // under 3 means the link is lost.
                   int len = (data == null) ? 0 : data.length - 4;
                   if (len < 3)
                   {
                       //Connection error
                       if (NetworkHub.connectionType == 1)
                       {
                           ((BluetoothSocket)NetworkHub.connectionTwo).close();
                           NetworkHub.connectionTwo = null;
                       }
                       else if (NetworkHub.connectionType == 3)
                       {
                           ((Socket)NetworkHub.connectionTwo).close();
                           NetworkHub.connectionTwo = null;
                       }
                       // Losing one client resets the whole game through updateRoles.
                       updateRoles();
                       break;
                   }
                   //Short logic code
                   if (len == 5)
                   {
                       // Five-byte codes: conf releases a waiting writeToSocket, foto sets the
                       // hub's photoAckOne flag for this link, fish and stol end the game, and
                       // over means the client left.
                       if (data[0] == 'c' && data[1] == 'o' && data[2] == 'n' && data[3] == 'f')
                       {
                           //Confirmation received
                           confirmed = true;
                       }
                       //Photo request
                       else if (data[0] == 'f' && data[1] == 'o' && data[2] == 't' && data[3] == 'o')
                       {
                           //Photo request
                           NetworkHub.photoAckOne = true;
                       }
                       //Game over callback
                       else if (data[0] == 'f' && data[1] == 'i' && data[2] == 's' && data[3] == 'h')
                       {
                           //Game over callback
                           updateRoles();
                       }
                       //Game over callback, last step
                       else if (data[0] == 's' && data[1] == 't' && data[2] == 'o' && data[3] == 'l')
                       {
                           //Game over callback, last step
                           updateRolesOnDefend();
                       }
                       //Client left
                       else if (data[0] == 'o' && data[1] == 'v' && data[2] == 'e' && data[3] == 'r')
                       {
                           // A client that left ends only this reader; the link is neither closed
                           // nor cleared, and the game is not reset.
                           break;
                       }
                   }
                   else if (len > 5)
                   {
                       //Long logic code
                       if (data[0] == 'f' && data[1] == 'o' && data[2] == 't' && data[3] == 'o')
                       {
                           // A received photo triggers a foto_ reply to every link, not just the
                           // sender, before the photo is shown.
                           sendToAll("foto_", false);
                           //Show photo
                           showPhoto(data, len);
                       }
                       else if (data[0] == 'c' && data[1] == 'h' && data[2] == 'a' && data[3] == 't')
                       {
                           // The conf_ reply also goes out on every link, which releases the
                           // sender's locked wait.
                           sendToAll("conf_", false);
                           //Forward message to the other clients
                           String text = new String(data, 5, len - 5);
                           // The text is forwarded to clients three and four with a locked write
                           // each, so this thread can wait up to about 20 seconds per forward
                           // before showing the text itself.
                           writeToSocket("chat_" + text, true, NetworkHub.connectionThree);
                           writeToSocket("chat_" + text, true, NetworkHub.connectionFour);
                           //Show chat message
                           showChatMessage(text.split("_", 3));
                       }
                       //Start game, next screen, same connection
                       else if (data[0] == 'p' && data[1] == 'l' && data[2] == 'a' && data[3] == 'y')
                       {
                           //Switch to new game screen, same connection
                           startGame(new String(data, 5, len - 5).split("_"));
                           // The game start ends this reader, and the new screen continues on the
                           // same link.
                           break;
                       }
                       else
                       {
                           //Receive card from single host
                           String str = new String(data, 0, len);
                           // str keeps the raw move text so it can be relayed unchanged to the
                           // other clients.
                           String[] parts = str.split("_");
                           if (parts.length >= 3)
                           {
                               int player = Integer.parseInt(parts[1]);
                               if (player >= 1 && player <= 4)
                               {
                                   int card = Integer.parseInt(parts[2]);
                                   // Unlike PrimaryReader, the conf_ for a valid move goes back
                                   // only to the sending client, without waiting.
                                   if (card >= 0 && card <= 37)
                                   {
                                       //Confirm
                                       writeToSocket("conf_", false, stream);
                                       //Wait for next input
                                       while (!turnReady)
                                       {
                                          // Waits for turnReady as PrimaryReader does; an
                                          // interrupt from prepare ends the thread.
                                          try
                                          {
                                              Thread.sleep(100);
                                          }
                                          catch (InterruptedException ex)
                                          {
                                              //prepare() stops the session
                                              return;
                                          }
                                       }
                                       // The raw move is relayed to the other two clients with
                                       // locked writes before it is applied here. The local move
                                       // methods broadcast only when the mover is this device's
                                       // seat, so the move is not sent a second time.
                                       turnReady = false;
                                       //Send received to other clients
                                       writeToSocket(str, true, NetworkHub.connectionThree);
                                       writeToSocket(str, true, NetworkHub.connectionFour);
                                       //Feed data received
                                       if ("move".compareTo(parts[0]) == 0)
                                       {
                                           // From here on, dispatch matches PrimaryReader: card
                                           // moves go through the overridden methods, and role
                                           // messages go through the base methods.
                                           canAttack(NetworkHub.findCard(player, card));
                                       }
                                       else if ("answ".compareTo(parts[0]) == 0)
                                       {
                                           canDefend(NetworkHub.findCard(player, card));
                                       }
                                       else if ("addd".compareTo(parts[0]) == 0)
                                       {
                                           canAddCard(NetworkHub.findCard(player, card));
                                       }
                                       else if ("nmov".compareTo(parts[0]) == 0)
                                       {
                                           // The base method is used, so the relayed nmov is not
                                           // broadcast again from this host.
                                           GameO.super.switchAttacker();
                                       }
                                       else if ("nadd".compareTo(parts[0]) == 0)
                                       {
                                           GameO.super.advanceAttacker();
                                       }
                                       else if ("take".compareTo(parts[0]) == 0)
                                       {
                                           GameO.super.giveUp();
                                       }
                                       else if ("pere".compareTo(parts[0]) == 0)
                                       {
                                           // As with PrimaryReader, the host chooses the slot for
                                           // a pere move with its own findFreeSlot.
                                           findFreeSlot(NetworkHub.findCard(player, card));
                                       }
                                       else if ("aper".compareTo(parts[0]) == 0)
                                       {
                                           // A malformed aper from this client resets the game and
                                           // ends this reader, even though it has already been
                                           // relayed to the other clients.
                                           Card cardObj = NetworkHub.findCard(player, card);
                                           if (cardObj == null)
                                           {
                                               //Send error
                                               updateRoles();
                                               NetworkHub.reportException("Go_R2", "ap_c_" + card);
                                               break;
                                           }
                                           if (parts.length < 4)
                                           {
                                               //Send error
                                               updateRoles();
                                               NetworkHub.reportException("Go_R3", "ap_ar_" + parts.length);
                                               break;
                                           }
                                           // The slot is parsed only after the part count has been
                                           // checked, so parts[3] exists here.
                                           int slot = Integer.parseInt(parts[3]);
                                           if (slot >= 1 && slot <= 7)
                                           {
                                               canPlaceAt(cardObj, slot);
                                           }
                                           else
                                           {
                                               //Send error
                                               updateRoles();
                                               NetworkHub.reportException("Go_R4", "ap_in_" + slot);
                                               break;
                                           }
                                       }
                                   }
                               }
                          }
                       }
                   }
                }
            }
            catch (Throwable ex)
            {
            }
        }
   }

    
    /**
     * Network data reader thread for the third client connection
     */
    private class ReaderThree extends Thread
    {
        @Override
        public void run()
        {
            // Host-side reader for the third client link, with the same protocol as the
            // second-link reader. Its photo request sets photoAckTwo, and its chat and moves are
            // relayed to links two and four.
            try
            {
                Object stream = null;
                // As for link two, only connection types 1 and 3 assign stream.
                if (NetworkHub.connectionType == 1)
                {
                    stream = NetworkHub.connectionThree;
                }
                else if (NetworkHub.connectionType == 3)
                {
                    stream = NetworkHub.connectionThree;
                }
                // Setting the shared running flag here can also restart the loops' condition for
                // the other readers if it had been cleared.
                running = true;
                //Parse message
                while (running)
                {
                   //Read a message
                   byte[] data = null;
                   try
                   {
                       data = NetworkHub.readMessage(stream);
                   }
                   catch (Throwable ex)
                   {
                   }
                   // A message shorter than 3 bytes after leaving out the last four marks link
                   // three as lost.
                   int len = (data == null) ? 0 : data.length - 4;
                   if (len < 3)
                   {
                       //Connection error
                       if (NetworkHub.connectionType == 1)
                       {
                           ((BluetoothSocket)NetworkHub.connectionThree).close();
                           NetworkHub.connectionThree = null;
                       }
                       else if (NetworkHub.connectionType == 3)
                       {
                           ((Socket)NetworkHub.connectionThree).close();
                           NetworkHub.connectionThree = null;
                       }
                       // As with link two, losing this client resets the whole game.
                       updateRoles();
                       break;
                   }
                   //Short logic code
                   if (len == 5)
                   {
                       // The same five-byte codes apply; only the photo flag differs.
                       if (data[0] == 'c' && data[1] == 'o' && data[2] == 'n' && data[3] == 'f')
                       {
                           //Confirmation received
                           confirmed = true;
                       }
                       //Photo request
                       else if (data[0] == 'f' && data[1] == 'o' && data[2] == 't' && data[3] == 'o')
                       {
                           //Photo request
                           NetworkHub.photoAckTwo = true;
                       }
                       //Game over callback
                       else if (data[0] == 'f' && data[1] == 'i' && data[2] == 's' && data[3] == 'h')
                       {
                           //Game over callback
                           updateRoles();
                       }
                       //Game over callback, last step
                       else if (data[0] == 's' && data[1] == 't' && data[2] == 'o' && data[3] == 'l')
                       {
                           //Game over callback, last step
                           updateRolesOnDefend();
                       }
                       //Client left
                       else if (data[0] == 'o' && data[1] == 'v' && data[2] == 'e' && data[3] == 'r')
                       {
                           // over ends this reader without closing link three.
                           break;
                       }
                   }
                   else if (len > 5)
                   {
                       //Long logic code
                       if (data[0] == 'f' && data[1] == 'o' && data[2] == 't' && data[3] == 'o')
                       {
                           // The foto_ reply goes to every link, including this one.
                           sendToAll("foto_", false);
                           //Show photo
                           showPhoto(data, len);
                       }
                       else if (data[0] == 'c' && data[1] == 'h' && data[2] == 'a' && data[3] == 't')
                       {
                           // The chat is acknowledged on every link before it is forwarded.
                           sendToAll("conf_", false);
                           //Forward message to the other clients
                           String text = new String(data, 5, len - 5);
                           // The forward targets are the other two clients, links two and four,
                           // each with a locked write.
                           writeToSocket("chat_" + text, true, NetworkHub.connectionTwo);
                           writeToSocket("chat_" + text, true, NetworkHub.connectionFour);
                           //Show chat message
                           showChatMessage(text.split("_", 3));
                       }
                       //Start game, next screen, same connection
                       else if (data[0] == 'p' && data[1] == 'l' && data[2] == 'a' && data[3] == 'y')
                       {
                           //Switch to new game screen, same connection
                           startGame(new String(data, 5, len - 5).split("_"));
                           // The reader ends here and the next screen takes over the connection.
                           break;
                       }
                       else
                       {
                           //Receive card from single host
                           String str = new String(data, 0, len);
                           // The move text is split the same way as in the other readers, and str
                           // is kept for relaying.
                           String[] parts = str.split("_");
                           if (parts.length >= 3)
                           {
                               int player = Integer.parseInt(parts[1]);
                               if (player >= 1 && player <= 4)
                               {
                                   int card = Integer.parseInt(parts[2]);
                                   // Valid moves are acknowledged only to client three.
                                   if (card >= 0 && card <= 37)
                                   {
                                       //Confirm
                                       writeToSocket("conf_", false, stream);
                                       //Wait for next input
                                       while (!turnReady)
                                       {
                                          try
                                          {
                                              Thread.sleep(100);
                                          }
                                          catch (InterruptedException ex)
                                          {
                                              //prepare() stops the session
                                              return;
                                          }
                                       }
                                       // turnReady is claimed before relaying and dispatching, so
                                       // no other reader's move can be applied in between.
                                       turnReady = false;
                                       //Send received to other clients
                                       writeToSocket(str, true, NetworkHub.connectionTwo);
                                       // The relay to links two and four uses locked writes, and
                                       // their results are not checked.
                                       writeToSocket(str, true, NetworkHub.connectionFour);
                                       //Feed data received
                                       if ("move".compareTo(parts[0]) == 0)
                                       {
                                           // Dispatch matches the second-link reader.
                                           canAttack(NetworkHub.findCard(player, card));
                                       }
                                       else if ("answ".compareTo(parts[0]) == 0)
                                       {
                                           canDefend(NetworkHub.findCard(player, card));
                                       }
                                       else if ("addd".compareTo(parts[0]) == 0)
                                       {
                                           canAddCard(NetworkHub.findCard(player, card));
                                       }
                                       else if ("nmov".compareTo(parts[0]) == 0)
                                       {
                                           // Role changes received from client three are applied
                                           // through the base methods only.
                                           GameO.super.switchAttacker();
                                       }
                                       else if ("nadd".compareTo(parts[0]) == 0)
                                       {
                                           GameO.super.advanceAttacker();
                                       }
                                       else if ("take".compareTo(parts[0]) == 0)
                                       {
                                           GameO.super.giveUp();
                                       }
                                       else if ("pere".compareTo(parts[0]) == 0)
                                       {
                                           // The slot comes from this device's findFreeSlot.
                                           findFreeSlot(NetworkHub.findCard(player, card));
                                       }
                                       else if ("aper".compareTo(parts[0]) == 0)
                                       {
                                           // Validation and error handling for aper are the same
                                           // as in the other readers.
                                           Card cardObj = NetworkHub.findCard(player, card);
                                           if (cardObj == null)
                                           {
                                               //Send error
                                               updateRoles();
                                               NetworkHub.reportException("Go_R2", "ap_c_" + card);
                                               break;
                                           }
                                           if (parts.length < 4)
                                           {
                                               //Send error
                                               updateRoles();
                                               NetworkHub.reportException("Go_R3", "ap_ar_" + parts.length);
                                               break;
                                           }
                                           int slot = Integer.parseInt(parts[3]);
                                           // Slots outside 1..7 reset the game and end this
                                           // reader.
                                           if (slot >= 1 && slot <= 7)
                                           {
                                               canPlaceAt(cardObj, slot);
                                           }
                                           else
                                           {
                                               //Send error
                                               updateRoles();
                                               NetworkHub.reportException("Go_R4", "ap_in_" + slot);
                                               break;
                                           }
                                       }
                                   }
                               }
                          }
                       }
                   }
                }
            }
            catch (Throwable ex)
            {
            }
        }
   }

    
    /**
     * Network data reader thread for the fourth client connection
     */
    private class ReaderFour extends Thread
    {
        @Override
        public void run()
        {
            // Host-side reader for the fourth client link. Its photo request sets photoAckThree,
            // and its chat and moves are relayed to links two and three.
            try
            {
                Object stream = null;
                // stream stays null for connection types other than 1 and 3.
                if (NetworkHub.connectionType == 1)
                {
                    stream = NetworkHub.connectionFour;
                }
                else if (NetworkHub.connectionType == 3)
                {
                    stream = NetworkHub.connectionFour;
                }
                // This reader also sets the shared running flag when it starts.
                running = true;
                //Parse message
                while (running)
                {
                   //Read a message
                   byte[] data = null;
                   try
                   {
                       data = NetworkHub.readMessage(stream);
                   }
                   catch (Throwable ex)
                   {
                   }
                   // The length rule is the same as in the other readers.
                   int len = (data == null) ? 0 : data.length - 4;
                   if (len < 3)
                   {
                       //Connection error
                       if (NetworkHub.connectionType == 1)
                       {
                           ((BluetoothSocket)NetworkHub.connectionFour).close();
                           NetworkHub.connectionFour = null;
                       }
                       else if (NetworkHub.connectionType == 3)
                       {
                           ((Socket)NetworkHub.connectionFour).close();
                           NetworkHub.connectionFour = null;
                       }
                       // Losing link four resets the game for everyone through updateRoles.
                       updateRoles();
                       break;
                   }
                   //Short logic code
                   if (len == 5)
                   {
                       // The five-byte codes are handled as for the other client links.
                       if (data[0] == 'c' && data[1] == 'o' && data[2] == 'n' && data[3] == 'f')
                       {
                           //Confirmation received
                           confirmed = true;
                       }
                       //Photo request
                       else if (data[0] == 'f' && data[1] == 'o' && data[2] == 't' && data[3] == 'o')
                       {
                           //Photo request
                           NetworkHub.photoAckThree = true;
                       }
                       //Game over callback
                       else if (data[0] == 'f' && data[1] == 'i' && data[2] == 's' && data[3] == 'h')
                       {
                           //Game over callback
                           updateRoles();
                       }
                       //Game over callback, last step
                       else if (data[0] == 's' && data[1] == 't' && data[2] == 'o' && data[3] == 'l')
                       {
                           //Game over callback, last step
                           updateRolesOnDefend();
                       }
                       //Client left
                       else if (data[0] == 'o' && data[1] == 'v' && data[2] == 'e' && data[3] == 'r')
                       {
                           // A client leaving ends only this reader.
                           break;
                       }
                   }
                   else if (len > 5)
                   {
                       //Long logic code
                       if (data[0] == 'f' && data[1] == 'o' && data[2] == 't' && data[3] == 'o')
                       {
                           // Incoming photos are acknowledged on every link before they are shown.
                           sendToAll("foto_", false);
                           //Show photo
                           showPhoto(data, len);
                       }
                       else if (data[0] == 'c' && data[1] == 'h' && data[2] == 'a' && data[3] == 't')
                       {
                           // Chat from client four is acknowledged on every link.
                           sendToAll("conf_", false);
                           //Forward message to the other clients
                           String text = new String(data, 5, len - 5);
                           // The chat is forwarded to links two and three with locked writes
                           // before it is shown here.
                           writeToSocket("chat_" + text, true, NetworkHub.connectionTwo);
                           writeToSocket("chat_" + text, true, NetworkHub.connectionThree);
                           //Show chat message
                           showChatMessage(text.split("_", 3));
                       }
                       //Start game, next screen, same connection
                       else if (data[0] == 'p' && data[1] == 'l' && data[2] == 'a' && data[3] == 'y')
                       {
                           //Switch to new game screen, same connection
                           startGame(new String(data, 5, len - 5).split("_"));
                           // The game start ends this reader.
                           break;
                       }
                       else
                       {
                           //Receive card from single host
                           String str = new String(data, 0, len);
                           // The move is parsed from the first len bytes only, so the four
                           // trailing bytes never reach split.
                           String[] parts = str.split("_");
                           if (parts.length >= 3)
                           {
                               int player = Integer.parseInt(parts[1]);
                               if (player >= 1 && player <= 4)
                               {
                                   int card = Integer.parseInt(parts[2]);
                                   // Card ids outside 0..37 are dropped without a conf.
                                   if (card >= 0 && card <= 37)
                                   {
                                       //Confirm
                                       writeToSocket("conf_", false, stream);
                                       //Wait for next input
                                       while (!turnReady)
                                       {
                                          try
                                          {
                                              Thread.sleep(100);
                                          }
                                          catch (InterruptedException ex)
                                          {
                                              //prepare() stops the session
                                              return;
                                          }
                                       }
                                       // turnReady is claimed before the move is relayed and
                                       // applied.
                                       turnReady = false;
                                       //Send received to other clients
                                       writeToSocket(str, true, NetworkHub.connectionTwo);
                                       // The move is relayed to links two and three with locked
                                       // writes before it is applied here.
                                       writeToSocket(str, true, NetworkHub.connectionThree);
                                       //Feed data received
                                       if ("move".compareTo(parts[0]) == 0)
                                       {
                                           // Dispatch is identical to the other client readers.
                                           canAttack(NetworkHub.findCard(player, card));
                                       }
                                       else if ("answ".compareTo(parts[0]) == 0)
                                       {
                                           canDefend(NetworkHub.findCard(player, card));
                                       }
                                       else if ("addd".compareTo(parts[0]) == 0)
                                       {
                                           canAddCard(NetworkHub.findCard(player, card));
                                       }
                                       else if ("nmov".compareTo(parts[0]) == 0)
                                       {
                                           // Role messages use the base methods, so nothing is
                                           // broadcast again.
                                           GameO.super.switchAttacker();
                                       }
                                       else if ("nadd".compareTo(parts[0]) == 0)
                                       {
                                           GameO.super.advanceAttacker();
                                       }
                                       else if ("take".compareTo(parts[0]) == 0)
                                       {
                                           GameO.super.giveUp();
                                       }
                                       else if ("pere".compareTo(parts[0]) == 0)
                                       {
                                           // The slot comes from this device's findFreeSlot.
                                           findFreeSlot(NetworkHub.findCard(player, card));
                                       }
                                       else if ("aper".compareTo(parts[0]) == 0)
                                       {
                                           // A bad aper resets the game and ends the reader, as on
                                           // the other links.
                                           Card cardObj = NetworkHub.findCard(player, card);
                                           if (cardObj == null)
                                           {
                                               //Send error
                                               updateRoles();
                                               NetworkHub.reportException("Go_R2", "ap_c_" + card);
                                               break;
                                           }
                                           if (parts.length < 4)
                                           {
                                               //Send error
                                               updateRoles();
                                               NetworkHub.reportException("Go_R3", "ap_ar_" + parts.length);
                                               break;
                                           }
                                           // A non-numeric slot ends this thread through the outer
                                           // catch without a game reset.
                                           int slot = Integer.parseInt(parts[3]);
                                           if (slot >= 1 && slot <= 7)
                                           {
                                               canPlaceAt(cardObj, slot);
                                           }
                                           else
                                           {
                                               //Send error
                                               updateRoles();
                                               NetworkHub.reportException("Go_R4", "ap_in_" + slot);
                                               break;
                                           }
                                       }
                                   }
                               }
                          }
                       }
                   }
                }
            }
            catch (Throwable ex)
            {
            }
        }
   }
}
