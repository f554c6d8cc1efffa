/*
 * Runs a Bluetooth lobby in which the device listens for incoming join requests and scans for
 * other devices at the same time, so it ends up either hosting up to three peers or joining
 * another device's table. The state field starts at 5 while searching, becomes 6 once this device
 * accepts an invite and so hosts, and becomes 7 once it joins another host. Both sides exchange
 * short messages made of a four-letter tag, an underscore and a payload, each ended by "<X>".
 * These are read and written on background threads, and view changes made from those threads are
 * posted to the main looper. On the host, one reader thread per peer slot collects photos and
 * readiness, and startGame sends each peer its seat and the shared names before both sides open
 * the game screen.
 */
package tm.fenlelia.net.go;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.fenlelia.net.MainActivity;
import app.fenlelia.net.NetworkHub;
import app.fenlelia.net.R;
import tm.fenlelia.net.controls.LanguageTexts;
import tm.fenlelia.net.controls.tmButton;
import tm.fenlelia.net.controls.tmList;
import tm.fenlelia.net.controls.tmProg;
import tm.fenlelia.net.dlg.dlg;

public final class dlgJoinB extends dlg{
	/**
	 * Shared by every instance and by the static helpers; it is null on a device without
	 * Bluetooth, which startSearch, ensureBluetooth and AcceptThread check before using it.
	 */
	private static final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
	private final Bitmap iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ico_btoo);
	private tmList deviceList = null;
	private TextView statusText;
	private tmButton teamsButton;
	private tmButton modeButton;
	private tmButton goButton;
	private tmButton searchButton;
	private tmProg progressBar;
	/**
	 * 5 while searching, 6 while hosting after accepting a join, 7 after joining another host;
	 * many host-only actions test for 6.
	 */
	private int state = 5;	
	/**
	 * Player count from the last player list shown, including the host; the teams toggle needs it
	 * to be at least 4.
	 */
	private int playerCount = 0;
	/**
	 * Set once the game screen is shown; onHide then keeps the connections and Bluetooth up for
	 * the game.
	 */
	private boolean gameStarted = false;
	/**
	 * Holds the outer Thread wrapping an AcceptThread runnable, so AcceptThread compares
	 * Thread.currentThread() with this field to tell whether it is still the active listener.
	 */
	private Thread acceptThread = null;
	private Thread hostThread = null;
	/**
	 * Host-side readers: peer1Thread serves connectionTwo and name1, peer2Thread serves
	 * connectionThree and name2, peer3Thread serves connectionFour and name3.
	 */
	private Thread peer1Thread = null;
	private Thread peer2Thread = null;
	private Thread peer3Thread = null;
	private BroadcastReceiver discoveryReceiver = null;
	private BroadcastReceiver uuidReceiver = null;
	private BluetoothServerSocket serverSocket = null;
	private BluetoothDevice selectedDevice = null;
	/**
	 * Devices seen in the current scan, kept unique by name; onItemSelected maps a list entry back
	 * to its device through this list.
	 */
	private final List<BluetoothDevice> foundDevices = new ArrayList<BluetoothDevice>();	
	/**
	 * Static because the static handleConfig writes inviteAnswered; the accept thread polls it
	 * until the invite prompt has been answered or skipped.
	 */
	private static boolean inviteAnswered;
	private static boolean joinAccepted;
	/**
	 * Peer names as received in the join payload, so each keeps its leading gender flag character;
	 * an empty string marks a free slot.
	 */
	private String name1 = "";
	private String name2 = "";
	private String name3 = "";
	private Bitmap photo1 = null;
	private Bitmap photo2 = null;
	private Bitmap photo3 = null;	
	/**
	 * Start true so startGame's wait does not block on empty slots; startGame clears a flag only
	 * for a connected peer, and that peer's "over" reply sets it again.
	 */
	private boolean ready1 = true;
	private boolean ready2 = true;
	private boolean ready3 = true;
	/**
	 * Cleared when a peer thread asks for a photo and set when one arrives; startGame waits on it
	 * before sending seats.
	 */
	private boolean photoReady = true;
	
	public dlgJoinB(final Context context){ super(context); }
	
	public dlgJoinB(){
		// Builds both layouts' controls up front, resets Bluetooth and registers the scan and
		// service-lookup receivers before ensureBluetooth brings the adapter up.
		super(2);
	
		try{ // create and construct layout
			final float width = getWidth(); final float height = getHeight(); final float unit = width/9f;
			
			statusText = NetworkHub.addLabel(null, 3*unit, unit, 5.5f*unit, 4*unit, "", 6, true);
			deviceList = NetworkHub.addList(this,  this, 3*unit, unit, 5.5f*unit, (float) (height - 1.5*unit - 1.2*NetworkHub.buttonSize));
			
			// Three button rows stacked upward from the bottom, each buttonSize plus a fifth of it
			// apart; with buttonSize 100 the rows sit 120 apart and the teams row starts 340 above
			// height minus unit/2.
			final float teamsRowY = height - unit/2f - NetworkHub.buttonSize*3 - NetworkHub.buttonSize/5*2; // control layer
			final float modeRowY = teamsRowY + (NetworkHub.buttonSize+NetworkHub.buttonSize/5);
			final float searchRowY = modeRowY + (NetworkHub.buttonSize+NetworkHub.buttonSize/5);
			teamsButton = NetworkHub.addButton(null, this, 3*unit, teamsRowY, 4.5f*unit, NetworkHub.buttonSize, 18, R.drawable.but1);
			// The label reflects the current passingMode: 17 when it is 1, otherwise 16, matching
			// the toggle in onButtonClick.
			modeButton = NetworkHub.addButton(null, this, 3*unit, modeRowY, 4.5f*unit, NetworkHub.buttonSize, (NetworkHub.passingMode==1? 17 : 16), R.drawable.but2);			
			goButton = NetworkHub.addButton(null, this, 7.5f*unit+NetworkHub.buttonSize/9, modeRowY, NetworkHub.buttonSize, NetworkHub.buttonSize, 3, R.drawable.but_r);			
			searchButton = NetworkHub.addButton(this, this, 3*unit, searchRowY, 4.5f*unit, NetworkHub.buttonSize, 1, R.drawable.but1);			
			progressBar = NetworkHub.addProgress(this, 7.5f*unit+NetworkHub.buttonSize/4, NetworkHub.buttonSize/4+searchRowY, NetworkHub.buttonSize/2, NetworkHub.buttonSize/2);
			
			// Teams reset to 0 because they need four players.
			NetworkHub.pairsMode = 0;
			// Drops any previous link and turns the adapter off before the receivers are
			// registered and ensureBluetooth runs.
			disableBluetooth(); NetworkHub.disconnect(3);
			
			// One receiver handles scan start, each found device and scan end; a second handles
			// the service lookup answer for the device chosen to join.
			final IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND); filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED); filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED); // deploy receivers
			discoveryReceiver = new DiscoveryReceiver();
			getContext().registerReceiver(discoveryReceiver, filter);
			uuidReceiver = new UuidReceiver();
			getContext().registerReceiver(uuidReceiver, new IntentFilter(BluetoothDevice.ACTION_UUID));
			// Must follow the receiver registration, since it can start discovery whose broadcasts
			// the receivers consume.
			ensureBluetooth();
		}catch(Throwable t){ NetworkHub.reportDebug("dJb_", t.getMessage()); }
	}
	
	@Override public void onDraw(final Canvas c){
		try{
			super.onDraw(c);
			final float x = getWidth()/9;
			// The Bluetooth icon fills a square from one ninth of the width to 2.5 times that, in
			// both axes.
			bounds.set((int) x, (int) x, (int) (x*2.5), (int) (x*2.5));
			c.drawBitmap(iconBitmap, null, bounds, null);
			
			// Once the lobby is shown, draws two localized labels on the left, 1.2 button heights
			// apart, alongside the toggle rows.
			if(state!=5){
				paint.setTypeface(Typeface.DEFAULT); paint.setStyle(Paint.Style.FILL); paint.setTextSize(NetworkHub.cardBaseSize); paint.setColor(-8016); float py = (float) (getHeight() - x - NetworkHub.buttonSize*2.5 - 0.4*NetworkHub.buttonSize);
				c.drawText(LanguageTexts.localize(49), x, py, paint); py += 1.2*(float) NetworkHub.buttonSize;
				c.drawText(LanguageTexts.localize(11), x, py, paint);
			}
		}catch(Throwable t){ NetworkHub.reportDebug("dJb_D", t.getMessage()); }
	}
	
	/**
	 * Tears down listening, receivers and every reader thread; only when no game was started does
	 * it also drop connections and switch Bluetooth off.
	 */
	@Override public void onHide(){
		try{
			stopSockets(true);		
			try{ getContext().unregisterReceiver(discoveryReceiver); } catch (Throwable t) {}
			try{ getContext().unregisterReceiver(uuidReceiver); } catch (Throwable t) {}
			if(hostThread != null) { hostThread.interrupt(); hostThread=null; }			
			if(peer1Thread != null) { peer1Thread.interrupt(); peer1Thread=null; }
			if(peer2Thread != null) { peer2Thread.interrupt(); peer2Thread=null; }
			if(peer3Thread != null) { peer3Thread.interrupt(); peer3Thread=null; }
			if(progressBar != null) progressBar.setRunning(false);
			if(!gameStarted){ NetworkHub.disconnect(3); disableBluetooth(); }
		}catch(Throwable t){ NetworkHub.reportDebug("dJb_oCl", t.getMessage()); }
	}
	
	@Override public void onItemSelected(final String name){
		try{ if(name.length()==0) return;
			// Finds the device by its display name; names are unique in foundDevices, so the first
			// match is the only one.
			selectedDevice = null; for(final BluetoothDevice d : foundDevices){ if(d==null) continue;
				final String n = d.getName();
				if(n.length()!=0) if(n.compareTo(name)==0) { selectedDevice = d; break; }
			}			
			// Turns the search button into the join action handled by case 52 when a device
			// matched, or back to type 1 when none did.
			searchButton.setButtonType((selectedDevice==null? 1 : 52));
		}catch(Throwable t){ NetworkHub.reportDebug("dJb_L", t.getMessage()); }
	}
	
	@Override public void onInviteResult(final boolean accept){
		try{			
			// The first accepted invite turns a searching device into the host and swaps to the
			// lobby layout; later accepts keep state 6.
			if(accept){
				if(state==5){
					state = 6;
					refreshLayout();
				}
				// Written before inviteAnswered so that, when the accept thread stops polling, the
				// accept outcome is already recorded.
				joinAccepted = true;
			}
			inviteAnswered = true;
		}catch(Throwable t){ NetworkHub.reportDebug("dJb_Oi", t.getMessage()); }
	}
	
	@Override public void onButtonClick(final View v, final int id){		
		switch(id){
			case 52: // join the selected device
				// Stops listening and scanning, then asks the remote device for its services;
				// UuidReceiver handles the answer and a refused request fails the join straight
				// away.
				try{ if(selectedDevice!=null){ stopSockets(true); setProgressVisible(true); searchButton.setButtonType(1);
						if(!selectedDevice.fetchUuidsWithSdp()) onJoinFailed();
					}
				}catch(Throwable t){ NetworkHub.reportDebug("dJb_B", t.getMessage()); }
				break;
			
			case 3: // go button
				
				// Only the host may start; the button turns into type 1 and the spinner runs while
				// startGame's thread works.
				try{ if(state==6){
						goButton.setButtonType(1); progressBar.setRunning(true);
						startGame();
					}
				}catch(Throwable t){ NetworkHub.reportDebug("dJb_B", t.getMessage()); }
				break;
			
			case 16: case 17: // battle mode button
				try{ if(state==6){
						// Pressing 17 sets passingMode to 0, so the button turns into 16 and the
						// next press sets it back to 1. Only the host (state 6) may change it, and
						// every change is broadcast.
						NetworkHub.passingMode = (id == 17? 0 : 1);
						((tmButton) v).setButtonType((NetworkHub.passingMode==1? 17 : 16));
						sendGameState();
					}
				}catch(Throwable t){ NetworkHub.reportDebug("dJb_B", t.getMessage()); }
				break;
			
			case 18: case 19: // teams button
				// Teams toggle the same way but need four players.
				try{ if(state==6 && playerCount>=4){ NetworkHub.pairsMode = (id == 19? 0 : 1);
						((tmButton) v).setButtonType((NetworkHub.pairsMode==1? 19 : 18));
						sendGameState();
					}
				}catch(Throwable t){ NetworkHub.reportDebug("dJb_B", t.getMessage()); }
				break;
				
			// Type 41 is what refreshLayout gives the search button in the lobby, so that button
			// opens the statistics there.
			case 41:
				try{ NetworkHub.game.showStats(true); }catch(Throwable t){ NetworkHub.reportDebug("dJb_B", t.getMessage()); }
				break;
		}
	}	
	
	/**
	 * The payload is a flag character followed by a name; too short a payload, or an invite prompt
	 * already on screen, counts as answered with joinAccepted still false, so the request is
	 * declined.
	 */
	private static void handleConfig(final String str){
		if(str.length()<2) inviteAnswered = true; else if(NetworkHub.game.inviteDialog!=null) inviteAnswered = true;
		else NetworkHub.game.showInvite(str.charAt(0)=='1', str.substring(1));
	}
	
	/**
	 * Answers the host's photo request from the joiner side, sending the stored picture scaled to
	 * photoSize, or the "foto_0_" reply when there is none.
	 */
	private static void sendPhoto(){
		try{ final File photo = new File(NetworkHub.game.getContext().getFilesDir(), "foto.png");
			Bitmap bitmap;
			if(photo.exists()) if((bitmap = NetworkHub.decodeFileScaled(photo.getAbsolutePath(), NetworkHub.photoSize, NetworkHub.photoSize))!=null){
				NetworkHub.sendPhoto(NetworkHub.primaryConnection, "foto_", bitmap);
				return;
			}
			
			// The payload starts with '0', which the host's peer threads test to skip decoding a
			// picture.
			final byte[] buff = "foto_0_<X>".getBytes();
			((BluetoothSocket) NetworkHub.primaryConnection).getOutputStream().write(buff, 0, buff.length);
			((BluetoothSocket) NetworkHub.primaryConnection).getOutputStream().flush();
			
		}catch(Throwable t){ NetworkHub.reportDebug("dJb_Mp", t.getMessage()); }
	}
	
	private void updateStatus(final String[] parts){ final Handler mainHandler = new Handler(getContext().getMainLooper());
		final Runnable runnable = new Runnable(){
			@Override public void run(){
				// When the free height is under seven card sizes the list drops its blank line
				// after the heading.
				try{ final float unit = getWidth()/9, free = (float) (getHeight() - 2f*unit - unit - NetworkHub.buttonSize*3 - 0.4*NetworkHub.buttonSize), ratio = free/NetworkHub.cardBaseSize;  final boolean shortView = (ratio < 7f);				
					final int newCount = Integer.parseInt(parts[0]), oldCount = playerCount; playerCount = newCount;
					final StringBuilder playerList = new StringBuilder(LanguageTexts.localize(20)+":\r\n"+(shortView? "" : "\r\n"));
					int i = 1; for(; i<=newCount && i<parts.length; i++) playerList.append(i+" - "+parts[i]+"\r\n");
					for(; i<=4; i++) playerList.append(i+" - \r\n");
					statusText.setText(playerList.toString());
					// The teams option needs four players, so it falls back to 0 below
					// that.
					if(playerCount<4){ NetworkHub.pairsMode = 0; teamsButton.setButtonType(18); }
					
					// A new arrival makes the host rebroadcast the toggles so the newcomer gets
					// them; a joiner only plays a sound.
					if(oldCount<playerCount) if(state==6) sendGameState(); else ((MainActivity) getContext()).playRawResource(R.raw.ding);
					// A device that was searching moves to the joined layout on its first player
					// list.
					if(state==5){ state = 7; refreshLayout(); }
				}catch(Throwable t){ NetworkHub.reportDebug("dJb_Ms", t.getMessage()); }
			}
		};
		mainHandler.post(runnable);
	}

	/**
	 * Applies the host's "game" toggles on the main thread; a payload with fewer than two fields
	 * is logged and ignored.
	 */
	private void applyToggles(final String[] parts){
		if(parts.length<2){ NetworkHub.reportDebug("dJb_Mg", "arr_len"); return; }
		final Handler mainHandler = new Handler(getContext().getMainLooper());
		final Runnable runnable = new Runnable(){
			@Override public void run(){
				// Field order matches sendGameState: pairsMode, then passingMode.
				try{ NetworkHub.pairsMode = (parts[0].charAt(0)=='1'? 1 : 0); NetworkHub.passingMode = (parts[1].charAt(0)=='1'? 1 : 0);
					teamsButton.setButtonType((NetworkHub.pairsMode==1? 19 : 18));
					modeButton.setButtonType((NetworkHub.passingMode==1? 17 : 16));
				}catch(Throwable t){ NetworkHub.reportDebug("dJb_Mg", t.getMessage()); }
			}
		};
		mainHandler.post(runnable);
	}

	/**
	 * parts[0] is the seat (1 to 4) and picks the game class. parts[1] to [4] go to showScreen,
	 * and parts[5] to [8] form the player names. String.split drops trailing empty fields, so
	 * parts[8] may be absent.
	 */
	private void startGameFromArgs(final String[] parts){
		// Eight fields cover the seat, four setup fields and three names; the fourth name may be
		// cut off by split.
		if(parts.length<8){ NetworkHub.reportDebug("dJb_Mp", "arr_len"); return; }
		final Handler mainHandler = new Handler(getContext().getMainLooper());
		final Runnable runnable = new Runnable(){
			@Override public void run(){
				try{ 
					final int seatNo = Integer.parseInt(parts[0]);
					if(seatNo>=1 && seatNo<=4){
						// Names are rejoined with underscores, each still carrying its flag
						// character, and a missing last name becomes an empty field.
						final String playerNames = parts[5]+"_"+parts[6]+"_"+parts[7]+"_"+(parts.length>=9? parts[8] : "")+"_";
						final GameO game;
						switch(seatNo){
							case 1: game = new Game1(getContext(), 1, playerNames); break;
							case 2: game = new Game2(getContext(), 1, playerNames); break;
							case 3: game = new Game3(getContext(), 1, playerNames); break;
							case 4: game = new Game4(getContext(), 1, playerNames); break;
							default: game = null;
						}					
						((MainActivity) getContext()).showScreen(game, (parts[1]+"_"+parts[2]+"_"+parts[3]+"_"+parts[4])+"_");
						// Set after showScreen, so startGame's wait on it ends only once the game
						// screen is in place.
						gameStarted = true;
					}else NetworkHub.reportDebug("dJb_Mp2", "ind_"+seatNo);
				}catch(Throwable t){ NetworkHub.reportDebug("dJb_Mp3", t.getMessage()); }
			}
		};
		mainHandler.post(runnable);
	}
	
	private class DiscoveryReceiver extends BroadcastReceiver{
		@Override public synchronized void onReceive(final Context context, final Intent intent){
			try{final String action = intent.getAction();
				if(action!=null){
					if(BluetoothAdapter.ACTION_DISCOVERY_STARTED.compareTo(action)==0){
						// A new scan starts from an empty list; the device list view is rebuilt
						// from it when the scan ends.
						foundDevices.clear();
						
					}else if(BluetoothDevice.ACTION_FOUND.compareTo(action)==0){
						final BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
						if(device!=null){ final String name = device.getName();
							if(name != null){ boolean add = true;
								for(final BluetoothDevice d : foundDevices){ if(d==null) continue;
									// Devices are keyed by name, so a second device sharing a name
									// is not listed.
									if(name.compareTo(d.getName())==0){ add = false; break; }
								}
								if(add){ foundDevices.add(device); deviceList.addItem(name); }
							}
						}
					
					}else if(BluetoothAdapter.ACTION_DISCOVERY_FINISHED.compareTo(action)==0){
						// Restarts discovery on a finish only while the dialog is searching, so
						// the cancel in stopSockets ends the scan.
						deviceList.clear(); for(final BluetoothDevice d: foundDevices) if(d!=null){ final String n = d.getName(); if(n!=null) if(n.length()!=0) deviceList.addItem(n); }
						// Restarts discovery on a finish only while the dialog is searching, so
						// the cancel in stopSockets ends the scan.
						if(state==5 && acceptThread!=null) adapter.startDiscovery();
					}
				}
			}catch(Throwable t){ NetworkHub.reportDebug("dJb_bcr_fo", t.getMessage()); }
		}
	}
	
	private class UuidReceiver extends BroadcastReceiver{
		@Override public synchronized void onReceive(final Context context, final Intent intent){
			try{ final String action = intent.getAction();
				if((action!=null)&&(BluetoothDevice.ACTION_UUID.compareTo(action)==0))
					if(selectedDevice!=null){ final BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
						final Parcelable[] uuids=intent.getParcelableArrayExtra(BluetoothDevice.EXTRA_UUID);
						if(uuids!=null){ boolean join = false;
							// Joins only when the remote lists the same service UUID this dialog
							// listens on in AcceptThread.
							for(int i=uuids.length-1; i>=0; i--) if(uuids[i].toString().compareTo("00001300-0000-1000-8000-240822011607")==0){ join = true; break; } 
							if(join){ selectedDevice = null; connectToDevice(device); }
							else onJoinFailed();
						}else onJoinFailed();
					}
			}catch(Throwable t){ NetworkHub.reportDebug("dJb_bcr_ui", t.getMessage()); }
		}
	}

	/**
	 * Restarts from a clean slate: closes any listener, resets the state and count, and runs a
	 * fresh listener alongside a new scan.
	 */
	public void startSearch(){
		try{ if(adapter != null){ 
				stopSockets(true); state = 5; playerCount = 0;			
				acceptThread = new Thread(new AcceptThread()); acceptThread.start();
				adapter.startDiscovery();				
			}
		}catch(Throwable t){ NetworkHub.reportDebug("dJb_SL", t.getMessage()); }
	}
		
	/**
	 * With the adapter on, scanning stops and the discoverable request runs at once; otherwise a
	 * one-shot receiver waits for STATE_ON, unregisters itself and then makes the request.
	 */
	private void ensureBluetooth(){
		try{ if(adapter != null){												
				if(adapter.isEnabled()){
					if((adapter.isDiscovering())) adapter.cancelDiscovery(); requestDiscoverable();
				}else{ final BroadcastReceiver receiver = new BroadcastReceiver(){							
						@Override public synchronized void onReceive(final Context context, final Intent intent){
							try{ final String action = intent.getAction();
								if((action!=null)&&(BluetoothAdapter.ACTION_STATE_CHANGED.compareTo(action)==0)&&(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1)==BluetoothAdapter.STATE_ON)){
									try{ getContext().unregisterReceiver(this); } catch (Throwable t) {}
									requestDiscoverable();
						}}catch(Throwable t){ NetworkHub.reportDebug("dJb_bcr_en", t.getMessage()); }}};
					getContext().registerReceiver(receiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
					adapter.enable();
				}
				
				// Switches to the search layout in either case, posted to the main looper since
				// HostThread and SecondPeerThread also call this method.
				final Handler mainHandler = new Handler(getContext().getMainLooper()); // prepare to show search screen
				final Runnable runnable = new Runnable(){
					@Override public void run(){ try{ removeAllViews(); addView(deviceList); addView(searchButton); searchButton.setButtonType(1);
							addView(progressBar); setProgressVisible(false);  
					}catch(Throwable t){ NetworkHub.reportDebug("dJb_SL2", t.getMessage()); }}
				};
				mainHandler.post(runnable);
			}
		}catch(Throwable t){ NetworkHub.reportDebug("dJb_SL", t.getMessage()); }
	}
	
	/**
	 * Waits for join requests; each accepted caller fills the next free slot in the order name2,
	 * name3, name1, and a declined caller gets "join_0_" and the loop accepts again.
	 */
	private class AcceptThread extends Thread{
		@Override public void run(){
			try{ if(adapter==null) { NetworkHub.reportDebug("dJb_A", "adapt"); return; }
				// The service name and UUID must match those used by connectToDevice and checked
				// in UuidReceiver.
				serverSocket = adapter.listenUsingInsecureRfcommWithServiceRecord("FenleliaInsecure", UUID.fromString("00001300-0000-1000-8000-240822011607"));
				if(serverSocket==null) { NetworkHub.reportDebug("dJb_A", "serSock"); return; }	
				while(!Thread.currentThread().isInterrupted()){
					final BluetoothSocket socket = serverSocket.accept();
					// A failed or empty read leaves rSize at 0, which the length test below treats
					// as no request.
					int rSize = 0; byte[] rb = null; try{ rb = NetworkHub.readMessage(socket); rSize = rb.length-4; }catch(Throwable t){}
					// The payload starts after the four-letter tag and its underscore, at offset
					// 5.
					if((rSize>0)&&(rSize>5))if((rb[0]=='j')&&(rb[1]=='o')&&(rb[2]=='i')&&(rb[3]=='n')){ final String config = new String(rb, 5, rSize-5);
						if(config.length()>=2){						
							inviteAnswered = false; joinAccepted = false; handleConfig(config);
							// Blocks this thread until onInviteResult is called or handleConfig has
							// already counted the request as answered. joinAccepted tells the two
							// outcomes apart.
							while(!inviteAnswered) try{ Thread.sleep(500); }catch(Throwable t){}
							
							// The refused socket is answered but kept open while the loop goes on
							// accepting.
							if(!joinAccepted){ final byte[] buff = "join_0_<X>".getBytes();
								socket.getOutputStream().write(buff, 0, buff.length); socket.getOutputStream().flush(); continue;
							}
							
							// Cancels discovery but keeps the server socket open, so more players
							// can still join this host.
							stopSockets(false);
							if(name2.length()==0){ // assign first player
								// Sends the new player list before starting the reader, whose
								// first act is to ask the new peer for its photo.
								NetworkHub.connectionThree = socket; name2 = config; sendSetup(); peer2Thread = new SecondPeerThread(); peer2Thread.start();
								
							}else if(name3.length()==0){ // assign second player
								NetworkHub.connectionFour = socket; name3 = config; sendSetup(); peer3Thread = new ThirdPeerThread(); peer3Thread.start();
							
							}else if(name1.length()==0){ // assign third player
								NetworkHub.connectionTwo = socket; name1 = config; sendSetup(); peer1Thread = new FirstPeerThread(); peer1Thread.start();
							}
						}
					}
				}
			}catch(Throwable t){} if(serverSocket!= null && Thread.currentThread()==acceptThread){ try{ serverSocket.close(); }catch(Throwable t){} serverSocket=null; }			
		}
	}
	
	/**
	 * Joiner-side reader for the host link: answers photo requests, acknowledges list and toggle
	 * updates with "conf_", and on "play" replies "over_" and opens the game.
	 */
	private class HostThread extends Thread{
		@Override public void run(){
			try{ while(!Thread.currentThread().isInterrupted()){				
					int sz = 0; byte[] rb = null; try{ rb = NetworkHub.readMessage(NetworkHub.primaryConnection); sz = rb.length-4; }catch(Throwable t){}					
					// A lost host link drops the connection and returns to the search screen
					// through ensureBluetooth.
					if(sz<=0){ ((BluetoothSocket) NetworkHub.primaryConnection).close(); NetworkHub.primaryConnection = null; ensureBluetooth(); break; }
					
					if(sz==5){
						if((rb[0]=='f')&&(rb[1]=='o')&&(rb[2]=='t')&&(rb[3]=='o')) sendPhoto();
						
					}else if(sz>5){
						if((rb[0]=='s')&&(rb[1]=='t')&&(rb[2]=='o')&&(rb[3]=='l')){
							broadcastMessage("conf_"); updateStatus(new String(rb, 5, sz-5).split("_"));
							
						}else if((rb[0]=='g')&&(rb[1]=='a')&&(rb[2]=='m')&&(rb[3]=='e')){
							broadcastMessage("conf_"); applyToggles(new String(rb, 5, sz-5).split("_"));
							
						}else if((rb[0]=='p')&&(rb[1]=='l')&&(rb[2]=='a')&&(rb[3]=='y')){ // game starts, stop listening to the host here
							broadcastMessage("over_"); startGameFromArgs(new String(rb, 5, sz-5).split("_"));
							break;
						} 
					}
			}}catch(Throwable t){}
		}
	}
	
	/**
	 * Host-side reader for connectionTwo and name1: asks for the peer's photo, then records photo
	 * acknowledgements, the photo itself and the "over" reply that ends the thread.
	 */
	private class FirstPeerThread extends Thread{
		@Override public void run(){
			try{ photoReady = false; final byte[] buff = "foto_<X>".getBytes();
				((BluetoothSocket) NetworkHub.connectionTwo).getOutputStream().write(buff, 0, buff.length); ((BluetoothSocket) NetworkHub.connectionTwo).getOutputStream().flush();
			}catch(Throwable t){ return; }
			while(!Thread.currentThread().isInterrupted()){try{				
				int sz = 0; byte[] rb = null; try{ rb = NetworkHub.readMessage(NetworkHub.connectionTwo); sz = rb.length-4; }catch(Throwable t){}
					
				// On a drop the slot is cleared and the shorter player list is broadcast.
				if(sz<=0){ ((BluetoothSocket) NetworkHub.connectionTwo).close(); NetworkHub.connectionTwo = null; name1 = ""; photo1 = null; sendSetup(); return; }
					
				if(sz==5){
					if((rb[0]=='f')&&(rb[1]=='o')&&(rb[2]=='t')&&(rb[3]=='o')) NetworkHub.photoAckOne = true;
					else if((rb[0]=='o')&&(rb[1]=='v')&&(rb[2]=='e')&&(rb[3]=='r')){ ready1 = true; return; }
						
				}else if(sz>5){
					if((rb[0]=='f')&&(rb[1]=='o')&&(rb[2]=='t')&&(rb[3]=='o')){
						// Only the decode depends on the '0' test; photoReady and the toggle
						// broadcast follow either way.
						if(rb[5]!='0') photo1 = BitmapFactory.decodeByteArray(rb, 5, sz-5); photoReady = true; sendGameState();
					}
				}
			}catch(Throwable t){ return; }}
		}
	}
	
	/**
	 * Reader for connectionThree and name2; when that link drops it shifts later slots down so
	 * occupied slots stay packed in the order name2, name3, name1.
	 */
	private class SecondPeerThread extends Thread{
		@Override public void run(){
			try{ photoReady = false; final byte[] buff = "foto_<X>".getBytes();
				((BluetoothSocket) NetworkHub.connectionThree).getOutputStream().write(buff, 0, buff.length); ((BluetoothSocket) NetworkHub.connectionThree).getOutputStream().flush();
			}catch(Throwable t){ return; } 
			while(!Thread.currentThread().isInterrupted()){try{				
				int sz = 0; byte[] rb = null; try{ rb = NetworkHub.readMessage(NetworkHub.connectionThree); sz = rb.length-4; }catch(Throwable t){}
					
				if(sz<=0){ ((BluetoothSocket) NetworkHub.connectionThree).close(); NetworkHub.connectionThree = null; name2 = ""; photo2 = null;
					// With no third player there is nothing to shift, and the host returns to the
					// search screen.
					if(NetworkHub.connectionFour == null){ ensureBluetooth(); return; }
					else{ // merge connections
						NetworkHub.connectionThree = NetworkHub.connectionFour; name2 = name3; photo2 = photo3;
						// Interrupting the current thread ends this loop at its next check while a
						// new reader takes over the moved socket.
						peer2Thread.interrupt(); peer2Thread = new SecondPeerThread(); peer2Thread.start();
						NetworkHub.connectionFour = null; name3 = ""; photo3 = null;
						// With no first-player slot filled, only the moved-out reader is stopped
						// before the list is broadcast.
						if(NetworkHub.connectionTwo == null){ peer3Thread.interrupt(); sendSetup(); }
						else{
							// Otherwise the name1 link moves into the freed name3 slot and gets a
							// fresh reader.
							NetworkHub.connectionFour = NetworkHub.connectionTwo; name3 = name1; photo3 = photo1;
							peer3Thread.interrupt(); peer3Thread = new ThirdPeerThread(); peer3Thread.start();
							NetworkHub.connectionTwo = null; name1 = ""; photo1 = null; peer1Thread.interrupt();
							sendSetup();
						}
					}
					
				}else if(sz==5){
					if((rb[0]=='f')&&(rb[1]=='o')&&(rb[2]=='t')&&(rb[3]=='o')) NetworkHub.photoAckTwo = true;
					else if((rb[0]=='o')&&(rb[1]=='v')&&(rb[2]=='e')&&(rb[3]=='r')){ ready2 = true; return; }
						
				}else if(sz>5){
					if((rb[0]=='f')&&(rb[1]=='o')&&(rb[2]=='t')&&(rb[3]=='o')){
						if(rb[5]!='0') photo2 = BitmapFactory.decodeByteArray(rb, 5, sz-5); photoReady = true; sendGameState();
					}
				}
			}catch(Throwable t){ return; }}
		}
	}
	
	/**
	 * Reader for connectionFour and name3; when that link drops it pulls the name1 link into this
	 * slot if one exists.
	 */
	private class ThirdPeerThread extends Thread{
		@Override public void run(){
			try{ photoReady = false; final byte[] buff = "foto_<X>".getBytes();
				((BluetoothSocket) NetworkHub.connectionFour).getOutputStream().write(buff, 0, buff.length); ((BluetoothSocket) NetworkHub.connectionFour).getOutputStream().flush();
			}catch(Throwable t){ return; }
			while(!Thread.currentThread().isInterrupted()){try{				
				int sz = 0; byte[] rb = null; try{ rb = NetworkHub.readMessage(NetworkHub.connectionFour); sz = rb.length-4; }catch(Throwable t){}
					
				if(sz<=0){ ((BluetoothSocket) NetworkHub.connectionFour).close(); NetworkHub.connectionFour = null; name3 = ""; photo3 = null;
					if(NetworkHub.connectionTwo == null){ sendSetup(); return; }
					else{ NetworkHub.connectionFour = NetworkHub.connectionTwo; name3 = name1; photo3 = photo1;
						peer3Thread.interrupt(); peer3Thread = new ThirdPeerThread(); peer3Thread.start();
						NetworkHub.connectionTwo = null; name1 = ""; photo1 = null;
						peer1Thread.interrupt(); sendSetup();
					}
					
				}else if(sz==5){
					if((rb[0]=='f')&&(rb[1]=='o')&&(rb[2]=='t')&&(rb[3]=='o')) NetworkHub.photoAckThree = true;
					else if((rb[0]=='o')&&(rb[1]=='v')&&(rb[2]=='e')&&(rb[3]=='r')){ ready3 = true; return; }
						
				}else if(sz>5){
					if((rb[0]=='f')&&(rb[1]=='o')&&(rb[2]=='t')&&(rb[3]=='o')){
						if(rb[5]!='0') photo3 = BitmapFactory.decodeByteArray(rb, 5, sz-5); photoReady = true; sendGameState();
					}
				}
			}catch(Throwable t){ return; }}
		}
	}
	
	/**
	 * Builds the lobby: host (6) gets the go button, a joiner (7) gets the running spinner, and
	 * the search button becomes the statistics button type 41.
	 */
	private void refreshLayout(){
		final Handler mainHandler = new Handler(getContext().getMainLooper());
		final Runnable runnable = new Runnable(){
			@Override public void run(){ try{ removeAllViews(); setProgressVisible(false); 
					addView(statusText);
					addView(teamsButton);
					addView(modeButton);
					if(state==6){
						addView(goButton); goButton.setButtonType(3);
					}
					addView(searchButton); searchButton.setButtonType(41);
					if(state==7){
						addView(progressBar); setProgressVisible(true);
					} 
				}catch(Throwable t){ NetworkHub.reportDebug("dJb_Ss", t.getMessage()); }
			}
		};
		mainHandler.post(runnable);	
	}	
	
	private void setProgressVisible(final boolean visible){ final Handler mainHandler = new Handler(getContext().getMainLooper());
		final Runnable runnable = new Runnable(){
			@Override public void run(){ try{ progressBar.setRunning(visible); }catch(Throwable t){ NetworkHub.reportDebug("dJb_Sp", t.getMessage()); }}};
		mainHandler.post(runnable);
	}
	
	/**
	 * Returns to searching and hides the spinner before showing the failure toast.
	 */
	private void onJoinFailed(){ try{ startSearch(); setProgressVisible(false); NetworkHub.showToast(62, 1); }catch(Throwable t){ NetworkHub.reportDebug("dJb_Rj", t.getMessage()); }}

	/**
	 * With all set, closes the listener and stops its thread; in every case it cancels a running
	 * scan.
	 */
	private void stopSockets(final boolean all){
		try{ if(all){
				if(serverSocket != null) { try{ serverSocket.close(); }catch(Throwable t){} serverSocket = null; }								
				if(acceptThread != null) { acceptThread.interrupt(); acceptThread = null; }
			}
			if(adapter.isDiscovering()) adapter.cancelDiscovery();
		}catch(Throwable t){ NetworkHub.reportDebug("dJb_I", t.getMessage()); }
	}
	
	/**
	 * Slot names keep the flag character, so substring(1) drops it and a length above 1 means the
	 * slot is filled. For example, host "Ann" and name2 "1Bob" give "stol_2_Ann_Bob_". The count
	 * then precedes the names. playerCount takes it in updateStatus, which compares it with the
	 * old one.
	 */
	private void sendSetup(){
		// Slot names keep the flag character, so substring(1) drops it and a length above 1 means
		// the slot is filled. For example, host "Ann" and name2 "1Bob" give "stol_2_Ann_Bob_".
		try{ if(state==6){ int count = 1; String setup = NetworkHub.playerName+"_";
				if(name2.length()>1){ count++; setup += name2.substring(1)+"_"; }
				if(name3.length()>1){ count++; setup += name3.substring(1)+"_"; }
				if(name1.length()>1){ count++; setup += name1.substring(1)+"_"; }
				// The host shows the same list it broadcasts by feeding the text after "stol_" to
				// updateStatus.
				setup = "stol_"+count+"_"+setup; broadcastMessage(setup); updateStatus(setup.substring(5).split("_"));
			}
		}catch(Throwable t){ NetworkHub.reportDebug("dJb_Ss", t.getMessage()); }
	}
	
	private void sendGameState(){
		// Field order pairsMode then passingMode matches what applyToggles reads on the joiners.
		try{ if(state==6) broadcastMessage("game_"+NetworkHub.pairsMode+"_"+NetworkHub.passingMode+"_");
		}catch(Throwable t){ NetworkHub.reportDebug("dJb_Sg", t.getMessage()); }
	}
	
	/**
	 * Runs the start handshake on its own thread since it waits in loops: photos first, then
	 * seats, then every "over" reply, before opening the host's own game screen.
	 */
	private void startGame(){
		if(state==6){ new Thread(){
				// startGameFromArgs reads four setup fields after the seat and then the names, so
				// the session text has to split into four fields for the names to land at parts[5]
				// onward.
				@Override public void run(){ try{ stopSockets(true); String toss = NetworkHub.generateSessionId()+"_"+NetworkHub.playerGender+NetworkHub.playerName+"_"+name1+"_"+name2+"_"+name3;
						while(!photoReady) try{ Thread.sleep(100); }catch(Throwable t){} NetworkHub.photoAckThree = NetworkHub.photoAckTwo = NetworkHub.photoAckOne = false;
						// The seat number matches the name position: connectionTwo carries name1,
						// the second name after the host, so its peer gets seat 2.
						if(NetworkHub.connectionTwo != null) { ready1 = false; final byte[] buff = ("play_2_"+toss+"<X>").getBytes();
							((BluetoothSocket) NetworkHub.connectionTwo).getOutputStream().write(buff, 0, buff.length); ((BluetoothSocket) NetworkHub.connectionTwo).getOutputStream().flush();
						}
						
						if(NetworkHub.connectionThree != null) { ready2 = false; final byte[] buff = ("play_3_"+toss+"<X>").getBytes();
							((BluetoothSocket) NetworkHub.connectionThree).getOutputStream().write(buff, 0, buff.length); ((BluetoothSocket) NetworkHub.connectionThree).getOutputStream().flush();
						}						
						
						if(NetworkHub.connectionFour != null) { ready3 = false; final byte[] buff = ("play_4_"+toss+"<X>").getBytes();
							((BluetoothSocket) NetworkHub.connectionFour).getOutputStream().write(buff, 0, buff.length); ((BluetoothSocket) NetworkHub.connectionFour).getOutputStream().flush();
						}
						
						// Ready flags of empty slots stayed true, so only connected peers are
						// waited for.
						while((!ready1)||(!ready2)||(!ready3)) try{ Thread.sleep(100); }catch(Throwable t){}
						// The host takes seat 1 with the same fields the peers received.
						startGameFromArgs(("1_"+toss).split("_"));
						
						NetworkHub.sendPhotos(photo1, photo2, photo3); broadcastMessage("foto_");						
												
						// Waits for the main thread to show the game screen before posting work
						// that uses its labels.
						while(!gameStarted) try{ Thread.sleep(100); }catch(Throwable t){}  // allow GUI thread to update layout
						
						final Handler mainHandler = new Handler(getContext().getMainLooper());						
						mainHandler.postDelayed(new Runnable(){ @Override public void run(){ try{
								// Each peer photo goes on that seat's label: seat 2 turned 270
								// degrees, seat 3 unturned, seat 4 turned 90 degrees.
								if(photo1 != null) NetworkHub.game.seat2Label.setRotatingIcon(photo1, 270f);
								if(photo2 != null) NetworkHub.game.seat3Label.setRotatingIcon(photo2, 0f);
								if(photo3 != null) NetworkHub.game.seat4Label.setRotatingIcon(photo3, 90f);
								NetworkHub.game.readyToAdvance = true;
							}catch(Throwable t){ NetworkHub.reportDebug("dJb_Sp2", t.getMessage()); }}}, NetworkHub.animationDuration*3);
						
					}catch(Throwable t){ NetworkHub.reportDebug("dJb_Sp", t.getMessage()); }}
			}.start();
		}
	}
	
	private void requestDiscoverable(){
		// Renames the adapter to the player's name, which is what other devices list in their
		// scan.
		try{ if(adapter != null){ adapter.setName(NetworkHub.playerName);
				// Asks for 600 seconds of visibility when the device is not discoverable; the
				// activity receives the result, while an already discoverable device starts
				// searching at once.
				if(adapter.getScanMode()!=BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE){
					final Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
					discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 600);
					((Activity) getContext()).startActivityForResult(discoverableIntent, 160760);
				
				}else startSearch();
			}
		}catch(Throwable t){ NetworkHub.reportDebug("dJb_E", t.getMessage()); }		
	}

	/**
	 * Static so it can be called without a dialog; discovery is cancelled before the adapter is
	 * turned off.
	 */
	static public void disableBluetooth(){
		try{ final BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();			
			if ((defaultAdapter != null) && defaultAdapter.isEnabled()){
				if((defaultAdapter.isDiscovering())) defaultAdapter.cancelDiscovery();
				defaultAdapter.disable();
			}
		}catch(Throwable t){ NetworkHub.reportDebug("dJb_Bo", t.getMessage()); }		
	}

	/**
	 * Writes the message with its "<X>" ending to each open link; a failed write stops the
	 * remaining links and shows a toast.
	 */
	private static void broadcastMessage(final String message){
		try{ final byte[] buff = (message+"<X>").getBytes();
			if(NetworkHub.primaryConnection!=null){ ((BluetoothSocket) NetworkHub.primaryConnection).getOutputStream().write(buff, 0, buff.length); ((BluetoothSocket) NetworkHub.primaryConnection).getOutputStream().flush(); }
			if(NetworkHub.connectionTwo!=null){ ((BluetoothSocket) NetworkHub.connectionTwo).getOutputStream().write(buff, 0, buff.length); ((BluetoothSocket) NetworkHub.connectionTwo).getOutputStream().flush(); }
			if(NetworkHub.connectionThree!=null){ ((BluetoothSocket) NetworkHub.connectionThree).getOutputStream().write(buff, 0, buff.length); ((BluetoothSocket) NetworkHub.connectionThree).getOutputStream().flush(); }
			if(NetworkHub.connectionFour!=null){ ((BluetoothSocket) NetworkHub.connectionFour).getOutputStream().write(buff, 0, buff.length); ((BluetoothSocket) NetworkHub.connectionFour).getOutputStream().flush(); }		
		}catch(Throwable t){ NetworkHub.showToast(28, 1); }
	}
	
	/**
	 * Connects in the background and sends a "join" request carrying the gender flag and name; a
	 * "stol" reply makes this device a joiner, any other reply or failure restarts the search.
	 */
	private void connectToDevice(final BluetoothDevice device){
		new Thread(){
			@Override public void run(){
				try{ final BluetoothSocket socket = device.createInsecureRfcommSocketToServiceRecord(UUID.fromString("00001300-0000-1000-8000-240822011607"));
					if(socket==null) onJoinFailed(); else{
						// A failed connect closes the socket before reporting the failure, so a
						// retry starts fresh.
						try{ socket.connect(); } catch (Throwable t) { try{ socket.close(); }catch(Throwable x){} onJoinFailed(); return; }
						final byte[] buff = ("join_"+(NetworkHub.playerGender==1? "1" : "0")+NetworkHub.playerName+"<X>").getBytes();
						socket.getOutputStream().write(buff, 0, buff.length); socket.getOutputStream().flush();
						int rSize = 0; byte[] rb = null; try{ rb = NetworkHub.readMessage(socket); rSize = rb.length-4; }catch(Throwable t){}
						if(rSize<=0) onJoinFailed();
						else if((rb[0]=='s')&&(rb[1]=='t')&&(rb[2]=='o')&&(rb[3]=='l')){
							// From here the host link is owned by HostThread, which reads every
							// later message on it.
							stopSockets(true); NetworkHub.primaryConnection = socket; state = 7; hostThread = new HostThread(); hostThread.start();
							setProgressVisible(false); refreshLayout(); updateStatus(new String(rb, 5, rSize-5).split("_"));
						
						}else onJoinFailed();
					}				
				}catch(Throwable t){ onJoinFailed(); }
			}
		}.start();
	}	
}
