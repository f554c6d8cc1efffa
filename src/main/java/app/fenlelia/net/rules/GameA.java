/*
 * Runs the computer-controlled seats through a round of a card game on NetworkHub's shared state.
 * The constructor chooses NetworkHub.cardRules and lays out the seat labels. Each turn method
 * first checks its Game version with a null card. For a seat other than the local seat, it asks
 * cardRules for a hand index, then plays the card on a new thread that sleeps for the animation
 * and calls the next step, so control passes canAttack → canDefend → canPlaceAt or findFreeSlot →
 * canAttack, with canAddCard repeating itself. Attack cards sit at even tableZone indices and
 * their defence at the next odd index. Failures are caught and sent to reportException under a
 * short tag.
 */
package app.fenlelia.net.rules;

import android.content.Context;

import app.fenlelia.net.Card;
import app.fenlelia.net.Game;
import app.fenlelia.net.Hand;
import app.fenlelia.net.MainActivity;
import app.fenlelia.net.NetworkHub;
import tm.fenlelia.net.go.dlgJoinB;

/**
 * Inherits from Game the seat numbers attacker, defender, seat and roundOpener, the flags
 * attackDone, turnEnding and pickedUp, and the counter attackLimit, and reads and writes them from
 * both the caller's thread and the threads it starts.
 */
public class GameA extends Game
{

	public GameA(Context context) {

		super(context,0,1);

		try {

			dlgJoinB.disableBluetooth();

			// computerLevel picks the strategy: 2 gives AdvancedStrategy, 3 gives ComputerAi, any
			// other value BasicStrategy.
			switch (NetworkHub.computerLevel) {

			case 2:

				NetworkHub.cardRules = new AdvancedStrategy();
				break;

			case 3:

				NetworkHub.cardRules = new ComputerAi();
				break;

			default:

				NetworkHub.cardRules = new BasicStrategy();
				break;
			}

			NetworkHub.setSeatLabel(this, 1, "1" + NetworkHub.playerName);
			// Seat 2 gets a name only when numPlayers is 4 and seat 4 only when it is above 2, so
			// with 2 only seats 1 and 3 are named.
			NetworkHub.setSeatLabel(this, 2, (NetworkHub.numPlayers == 4) ? "1Paul" : "");
			NetworkHub.setSeatLabel(this, 3, "0Mary");
			NetworkHub.setSeatLabel(this, 4, (NetworkHub.numPlayers > 2) ? "1Peter" : "");

			// A label is changed only when NetworkHub's seat object exists and is occupied and the
			// label view exists. Seats 2 and 4 turn about their top-left corner, and each icon
			// gets the remaining turn: 90 + 270 and 270 + 90 both make 360.
			if ((NetworkHub.seat1 != null) && NetworkHub.seat1.occupied && (seat1Label != null)) {

				seat1Label.setRotatingIcon(null, 0.0f);
			}

			if ((NetworkHub.seat2 != null) && NetworkHub.seat2.occupied && (seat2Label != null)) {

				seat2Label.setPivotX(0.0f);
				seat2Label.setPivotY(0.0f);
				seat2Label.setRotation(90.0f);
				seat2Label.rotateIcon(270.0f);
			}

			if ((NetworkHub.seat3 != null) && NetworkHub.seat3.occupied && (seat3Label != null)) {

				seat3Label.alignTop();
				seat3Label.setRotatingIcon(NetworkHub.femaleAvatar, 0.0f);
			}

			if ((NetworkHub.seat4 != null) && NetworkHub.seat4.occupied && (seat4Label != null)) {

				seat4Label.setPivotX(0.0f);
				seat4Label.setPivotY(0.0f);
				seat4Label.setRotation(270.0f);
				seat4Label.rotateIcon(90.0f);
			}
		}
		catch (Throwable t) {

			// Any failure in setup is reported here, and the object is still built with whatever
			// setup completed before the failure.
			NetworkHub.reportException("GaA_", t.getMessage());
		}
	}

	@Override
	protected boolean canAttack(Card chosen) {

		boolean result = false;

		try {

			if (super.canAttack(null)) {

				int tableSize = NetworkHub.tableZone.size();
				final Hand hand = NetworkHub.getSeat(attacker);

				if (hand == null) {

					NetworkHub.reportException("GaA_M1", "hand" + attacker + "_null");
				}
				else if (hand.size() == 0) {

					// An attacker with an empty hand cannot lead, so the attack moves on and false
					// is returned.
					super.switchAttacker();
				}
				else {

					// A card is picked here only for seats other than the local one; for the local
					// seat a card must come in as chosen.
					if ((chosen == null) && (seat != attacker)) {

						int index;

						// On an empty table the lowest card opens the round; otherwise a card that
						// fits the table is sought. The safer search is tried only as a fallback
						// when the table is not empty, so findLowCard returning -1 on an empty
						// table goes straight to passing.
						if (tableSize == 0) {

							index = NetworkHub.cardRules.findLowCard(attacker);
						}
						else {

							index = NetworkHub.cardRules.findAttackCard(attacker);
						}

						if ((index < 0) && (tableSize > 0)) {

							index = NetworkHub.cardRules.findAttackCardSafe(attacker);
						}

						if (index < 0) {

							// Passing: if an earlier pass left attackDone set, it is cleared and
							// the pass sound plays with a 500 ms pause. When the round opener
							// passes, attackDone is set for the next pass, and after
							// animationDuration the attack goes to the next seat.
							new Thread() {

								public void run() {

									try {

										if (attackDone) {

											attackDone = false;

											((MainActivity) getContext()).playNema(hand.isMale);

											try {

												Thread.sleep(500L);
											}
											catch (Throwable t) {
											}
										}

										if (attacker == roundOpener) {

											attackDone = true;
										}

										try {

											Thread.sleep(NetworkHub.animationDuration);
										}
										catch (Throwable t) {
										}

										// Qualified with GameA.super because a bare super inside
										// the anonymous Thread would refer to Thread.
										GameA.super.switchAttacker();
									}
									catch (Throwable t) {

										NetworkHub.reportException("GaA_M2", t.getMessage());
									}
								}
							}.start();
						}
						else {

							// A null card is only reported; chosen stays null, so no thread starts
							// and false is returned.
							chosen = hand.getCard(index);

							if (chosen == null) {

								NetworkHub.reportException("GaA_M3", "c" + index + "_null");
							}
						}
					}

					if (chosen != null) {

						final Card card = chosen;

						new Thread() {

							public void run() {

								try {

									// Slot -1 lets playCard place the card itself. An attacker
									// seat below 1 is reported and the turn chain stops there.
									if (playCard(attacker, card, -1)) {

										if (attacker < 1) {

											NetworkHub.reportMemory("GaA_M5", "f_" + roundOpener + "_M_" + attacker + "_A_" + defender);
										}
										else {

											// For a computer attacker when turnEnding is set, the
											// flag is cleared and the card's rank is announced,
											// with a 300 ms pause on each side.
											if (seat != attacker && turnEnding) {
												try {
													Thread.sleep(300L);
												}
												catch (Throwable t) {
												}

												turnEnding = false;
												((MainActivity) getContext())
														.playCard(hand.isMale, BasicStrategy.getRank(card.cardId));

												try {
													Thread.sleep(300L);
												}
												catch (Throwable t) {
												}
											}

											try {

												Thread.sleep(NetworkHub.animationDuration * 4);
											}
											catch (Throwable t) {
											}

											// After four animation lengths the defender answers
											// through canDefend with no card chosen.
											canDefend(null);
										}
									}
								}
								catch (Throwable t) {

									NetworkHub.reportException("GaA_M6", t.getMessage());
								}
							}
						}.start();

						result = true;
					}
				}
			}
		}
		catch (Throwable t) {

			NetworkHub.reportException("GaA_M", t.getMessage());
		}

		return result;
	}

	@Override
	protected boolean canDefend(Card chosen) {

		boolean result = false;

		try {

			if (super.canDefend(null)) {

				// Returns true only when a card to beat with is chosen and its thread starts. The
				// passing, giving-up and slot-by-slot paths return false even when they act.
				final Hand defenderHand = NetworkHub.getSeat(defender);

				if (defenderHand == null) {

					// The message carries the attacker number although the defender's hand was
					// looked up.
					NetworkHub.reportException("GaA_An1", "hand" + attacker + "_null");
				}
				else {

					if ((chosen == null) && (seat != defender)) {

						// A positive passingMode enables findPairCard and the beaten-card
						// handling; at zero the defender only looks for a card to beat with.
						if (NetworkHub.passingMode > 0) {

							// Passing is tried only when nextDefenderHasMoreCards holds. A pairing
							// card is then placed on a new thread through findFreeSlot, which
							// plays it and calls passTurn, and the method returns false at once.
							if (nextDefenderHasMoreCards()) {

								int pairIndex = NetworkHub.cardRules.findPairCard(defender);

								if (pairIndex >= 0) {

									final Card pairCard = defenderHand.getCard(pairIndex);

									if (pairCard == null) {

										NetworkHub.reportException("GaA_An2", "loPe_cnt_" + defenderHand.size() + "_ind_" + pairIndex);
									}
									else {

										new Thread() {

											@Override
											public void run() {

												try {

													findFreeSlot(pairCard);
												}
												catch (Throwable t) {

													NetworkHub.reportException("GaA_An3", t.getMessage());
												}
											}
										}.start();
									}

									return result;
								}
							}

							// With an attack still unbeaten, canPlaceAt(null, -1) defends one slot
							// at a time instead of the single findBeatCard below.
							if (NetworkHub.hasUnbeatenAttack()) {

								// removeBeatenCards decides between defending slot by slot through
								// canPlaceAt and giving up through giveUp.
								if (NetworkHub.cardRules.removeBeatenCards(defender)) {

									canPlaceAt(null, -1);
								}
								else {

									giveUp();
								}

								return result;
							}
						}

						// -1 goes where canPlaceAt passes a specific attack card id. A result
						// below 0 means the defender gives up.
						int beatIndex = NetworkHub.cardRules.findBeatCard(defender, -1, true);

						if (beatIndex < 0) {

							giveUp();

							return result;
						}

						chosen = defenderHand.getCard(beatIndex);

						if (chosen == null) {

							NetworkHub.reportException("GaA_An6", "loAn_cnt_" + defenderHand.size() + "_ind_" + beatIndex);
							return result;
						}
					}

					if (chosen != null) {

						final Card finalChoice = chosen;

						new Thread() {

							@Override
							public void run() {

								try {

									if (playCard(defender, finalChoice, -1)) { // Defender successfully played a card

										if (defender < 1) {

											NetworkHub.reportMemory("GaA_An8", "f_" + roundOpener + "_M_" + attacker + "_A_" + defender);
										}
										else {

											// A computer defender that empties its hand with a
											// non-trump card triggers the kiss sound, framed by
											// 300 ms and 1000 ms pauses.
											if ((defender != seat) && (defenderHand.size() == 0) &&
													(BasicStrategy.getSuit(finalChoice.cardId) != trumpSuit)) {
												try {
													Thread.sleep(300L);
												}
												catch (Throwable t) {
												}

												((MainActivity) getContext()).playKiss(defenderHand.isMale);

												try {
													Thread.sleep(1000L);
												}
												catch (Throwable t) {
												}
											}

											// The table is cleared when the defender has no cards
											// left or tableZone.size() has reached 12.
											if ((defenderHand.size() == 0) || (NetworkHub.tableZone.size() >= 12)) {

												fadeOutTable(attacker);
											}
											else {

												// With exactly eight entries, four full pairs whose
												// attack cards share one rank and defence cards
												// another also clear the table. For example, attacks
												// all of rank 6 and defences all of rank 7 fade out
												// with no further attack.
												if (NetworkHub.tableZone.size() == 8) {

													final Card c0 = NetworkHub.tableZone.get(0);
													final Card c1 = NetworkHub.tableZone.get(1);
													final Card c2 = NetworkHub.tableZone.get(2);
													final Card c3 = NetworkHub.tableZone.get(3);
													final Card c4 = NetworkHub.tableZone.get(4);
													final Card c5 = NetworkHub.tableZone.get(5);
													final Card c6 = NetworkHub.tableZone.get(6);
													final Card c7 = NetworkHub.tableZone.get(7);

													if ((c0 != null) && (c1 != null) && (c2 != null) && (c3 != null) &&
															(c4 != null) && (c5 != null) && (c6 != null) && (c7 != null)) {

														int attackRank = BasicStrategy.getRank(c0.cardId);
														int defenseRank = BasicStrategy.getRank(c1.cardId);

														// all attack cards share one rank and all defense cards another
														if ((attackRank == BasicStrategy.getRank(c2.cardId)) &&
																(attackRank == BasicStrategy.getRank(c4.cardId)) &&
																(attackRank == BasicStrategy.getRank(c6.cardId)) &&
																(defenseRank == BasicStrategy.getRank(c3.cardId)) &&
																(defenseRank == BasicStrategy.getRank(c5.cardId)) &&
																(defenseRank == BasicStrategy.getRank(c7.cardId))) {

															fadeOutTable(attacker);

															return;
														}
													}
												}

												try {

													Thread.sleep(NetworkHub.animationDuration * 4);
												}
												catch (Throwable t) {
												}

												// Otherwise, after four animation lengths, the
												// attacker gets another turn through canAttack.
												canAttack(null);
											}
										}
									}
								}
								catch (Throwable t) {

									NetworkHub.reportException("GaA_An9", t.getMessage());
								}
							}
						}.start();

						result = true;
					}
				}
			}
		}
		catch (Throwable t) {

			NetworkHub.reportException("GaA_An", t.getMessage());
		}

		return result;
	}

	@Override
	protected boolean canAddCard(Card chosen) {

		// Lets the attacker throw more cards onto the table. Returns true when a card is chosen
		// and its thread starts.
		boolean result = false;

		try {

			if (super.canAddCard(null)) {

				final Hand hand = NetworkHub.getSeat(attacker);

				if (hand == null) {

					NetworkHub.reportException("GaA_Ad1", "hand" + attacker + "_null");
				}
				else if (hand.size() == 0) {

					// An attacker with no cards is skipped through advanceAttacker, and false is
					// returned.
					super.advanceAttacker();
				}
				else {

					if ((chosen == null) && (seat != attacker)) {

						int index = NetworkHub.cardRules.findThrowInCard(attacker);

						if (index < 0) {

							// No card to add: after one animation length, the pass sound plays if
							// attackDone was set, clearing it, and the attack moves on. Unlike
							// canAttack, this path never sets attackDone.
							new Thread() {

								@Override
								public void run() {

									try {

										Thread.sleep(NetworkHub.animationDuration);
									}
									catch (Throwable t) {
									}

									try {

										if (attackDone) {

											attackDone = false;

											((MainActivity) getContext()).playNema(hand.isMale);

											try {

												Thread.sleep(500L);
											}
											catch (Throwable t) {
											}
										}

										advanceAttacker();
									}
									catch (Throwable t) {

										NetworkHub.reportException("GaA_Ad2", t.getMessage());
									}
								}
							}.start();

							return result;
						}
						else {

							chosen = hand.getCard(index);

							if (chosen == null) {

								NetworkHub.reportException("GaA_Ad3", "loTa_cnt_" + hand.size() + "_ind_" + index);
								return result;
							}
						}
					}

					if (chosen != null) {

						final Card finalChoice = chosen;

						new Thread() {

							@Override
							public void run() {

								try {

									// After a pick-up, a computer attacker first plays the address
									// sound and waits 1000 ms, clearing pickedUp and attackDone so
									// this happens once.
									if ((seat != attacker) && pickedUp) {

										pickedUp = false;

										attackDone = false;

										((MainActivity) getContext()).playAddress(hand.isMale);

										try {

											Thread.sleep(1000L);
										}
										catch (Throwable t) {
										}
									}

									if (playCard(attacker, finalChoice, -1)) { // attacker successfully played a card

										if (attacker < 1) {

											NetworkHub.reportMemory("GaA_Ad5", "f_" + roundOpener + "_M_" + attacker + "_A_" + defender);
										}
										else if (--attackLimit <= 0) {

											collectTable();
										}
										else {

											try {

												Thread.sleep(NetworkHub.animationDuration);
											}
											catch (Throwable t) {
											}

											canAddCard(null);
										}
									}
								}
								catch (Throwable t) {

									NetworkHub.reportException("GaA_Ad6", t.getMessage());
								}
							}
						}.start();

						result = true;
					}
				}
			}
		}
		catch (Throwable t) {

			NetworkHub.reportException("GaA_Ad", t.getMessage());
		}

		return result;
	}

	@Override
	protected int findFreeSlot(final Card card) {

		// Returns the slot that Game's findFreeSlot chose for the passing card, or -1 for a null
		// card or no slot. The card is played there on a new thread, after which the rank is
		// announced for a computer defender and passTurn hands the turn on.
		int result = -1;

		try {

			if (card == null) {

				NetworkHub.reportException("GaA_P1", "c_0");
			}
			else {

				// The slot comes from Game's version, called with null; the card itself is only
				// used in the play thread.
				int index = super.findFreeSlot(null);

				if (index >= 0) {

					new Thread() {

						@Override
						public void run() {

							try {

								// index is effectively final, so the thread can capture it. The
								// announcement waits 300 ms after the card is placed.
								if (playCard(defender, card, index)) { // Defender successfully played a card

									if (seat != defender) {

										Hand defenderHand = NetworkHub.getSeat(defender);

										if (defenderHand != null) {

											try {

												Thread.sleep(300L);
											}
											catch (Throwable t) {
											}

											((MainActivity) getContext()).playPerevod(defenderHand.isMale,
													BasicStrategy.getRank(card.cardId));
										}
									}

									passTurn();
								}
							}
							catch (Throwable t) {

								NetworkHub.reportException("GaA_P2", t.getMessage());
							}
						}
					}.start();

					result = index;
				}
			}
		}
		catch (Throwable t) {

			NetworkHub.reportException("GaA_P", t.getMessage());
		}

		return result;
	}

	@Override
	protected boolean canPlaceAt(Card chosen, int slot) {

		boolean result = false;

		try {

			if (super.canPlaceAt(null, -1)) {

				final Hand hand = NetworkHub.getSeat(defender);

				if (hand == null) {

					NetworkHub.reportException("GaA_AP1", "hand" + defender + "_null");
				}
				else {

					if ((chosen == null) && (seat != defender)) {

						Card card = null;
						int beatIndex = -1;

						// beat the first attack card that is still open
						for (int i = 0; i < 8; i += 2) {

							card = NetworkHub.tableZone.get(i);

							if ((card != null) && (NetworkHub.tableZone.get(i + 1) == null)) {

								beatIndex = NetworkHub.cardRules.findBeatCard(defender, card.cardId, true);

								break;
							}
						}

						// beatIndex stays -1 both when no open attack was found and when nothing
						// beats it; either way the defender answers the attack.
						if (beatIndex < 0) {

							super.giveUp();

							return result;
						}

						// beatIndex is a position in the defender's hand; a null card there is
						// reported, and false is returned.
						chosen = hand.getCard(beatIndex);

						if (chosen == null) {

							NetworkHub.reportException("GaA_AP2", "c" + beatIndex + "_null");
							return result;
						}
					}

					if (chosen != null) {

						// A slot below 0 is filled by findDefenseSlot for this card. If none fits,
						// the problem is reported only for a computer defender, and false is
						// returned.
						if (slot < 0) {

							slot = NetworkHub.findDefenseSlot(chosen);
						}

						if (slot < 0) {

							if (seat != defender) {

								NetworkHub.reportException("GaA_AP3", "f_" + roundOpener + "_M_" + attacker + "_A_" + defender + "_pl_" + seat);
							}
						}
						else {

							final Card finalChoice = chosen;
							final int finalDefenseSlot = slot;

							new Thread() {

								@Override
								public void run() {

									try {

										if (playCard(defender, finalChoice, finalDefenseSlot)) { // Defender successfully played a card

											if (defender < 1) {

												NetworkHub.reportMemory("GaA_AP5", "f_" + roundOpener + "_M_" + attacker + "_A_" + defender);
												return;
											}

											// The scan stops at the first empty attack slot; any
											// attack before it still lacking a defence sends the
											// defender back to canPlaceAt after animationDuration * 2 ms.
											for (int i = 0; i < 8; i += 2) {

												if (NetworkHub.tableZone.get(i) != null) {

													if (NetworkHub.tableZone.get(i + 1) == null) {

														try {

															Thread.sleep(NetworkHub.animationDuration * 2);
														}
														catch (Throwable t) {
														}

														canPlaceAt(null, -1);

														return;
													}

													continue;
												}

												break;
											}

											// Once every open attack has a defence, the same end
											// checks as in canDefend apply: clear the table, or
											// wait four animation lengths and call canAttack.
											if ((hand.size() == 0) || (NetworkHub.tableZone.size() >= 12)) {

												fadeOutTable(attacker);
											}
											else {

												if (NetworkHub.tableZone.size() == 8) {

													final Card c0 = NetworkHub.tableZone.get(0);
													final Card c1 = NetworkHub.tableZone.get(1);
													final Card c2 = NetworkHub.tableZone.get(2);
													final Card c3 = NetworkHub.tableZone.get(3);
													final Card c4 = NetworkHub.tableZone.get(4);
													final Card c5 = NetworkHub.tableZone.get(5);
													final Card c6 = NetworkHub.tableZone.get(6);
													final Card c7 = NetworkHub.tableZone.get(7);

													if ((c0 != null) && (c1 != null) && (c2 != null) && (c3 != null) &&
															(c4 != null) && (c5 != null) && (c6 != null) && (c7 != null)) {

														int attackRank = BasicStrategy.getRank(c0.cardId);
														int defenseRank = BasicStrategy.getRank(c1.cardId);

														// all attack cards share one rank and all defense cards another
														if ((attackRank == BasicStrategy.getRank(c2.cardId)) &&
																(attackRank == BasicStrategy.getRank(c4.cardId)) &&
																(attackRank == BasicStrategy.getRank(c6.cardId)) &&
																(defenseRank == BasicStrategy.getRank(c3.cardId)) &&
																(defenseRank == BasicStrategy.getRank(c5.cardId)) &&
																(defenseRank == BasicStrategy.getRank(c7.cardId))) {

															fadeOutTable(attacker);

															return;
														}
													}
												}

												try {

													Thread.sleep(NetworkHub.animationDuration * 4);
												}
												catch (Throwable t) {
												}

												canAttack(null);
											}
										}
									}
									catch (Throwable t) {

										NetworkHub.reportException("GaA_AP6", t.getMessage());
									}
								}
							}.start();

							result = true;
						}
					}
				}
			}
		}
		catch (Throwable t) {

			NetworkHub.reportException("GaA_AP", t.getMessage());
		}

		return result;
	}
}
