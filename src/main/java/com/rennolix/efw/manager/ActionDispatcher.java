/*
 * Turns a named command and an optional text argument into an effect on the running game. Each
 * instance binds a source object, a command name and an argument, and execute looks the name up in
 * a static table of integer codes and switches on it. Most commands split the argument on pipes
 * into a screen name, a component name and values, then update that component or call
 * LevelManager, SoundManager, RecordStoreManager or the midlet's settings. Score commands build a
 * colon-separated payload, turn it into byte-number text with encrypt, and pass one URL per score
 * server to checkLink, which starts a ServerResponseListener for a single index. checkLinkFor lets
 * other code in the package call checkLink on a dispatcher with any index.
 */
package com.rennolix.efw.manager;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.ConnectionNotFoundException;

import unnamed.Animation;
import unnamed.AnimationManager;
import unnamed.BillingManager;
import unnamed.Button;
import unnamed.ByteCipher;
import unnamed.ComponentContainer;
import unnamed.FocusableComponent;
import unnamed.Label;
import unnamed.LevelManager;
import unnamed.Localization;
import unnamed.Logger;
import unnamed.OptionButton;
import unnamed.ProgressBar;
import unnamed.Record;
import unnamed.RecordStoreManager;
import unnamed.ScreenFactory;
import unnamed.ScreenManager;
import unnamed.SoundManager;
import unnamed.StringUtil;
import unnamed.TextBox;
import unnamed.UiComponent;
import unnamed.UiManager;

/**
 * Only argument can change after construction: OPENMENU writes a default into it before handing
 * this dispatcher to ScreenSwitchAction.
 */
public final class ActionDispatcher {

	/**
	 * execute needs command to be one of these keys, matched exactly and case-sensitively, because
	 * the looked-up value is cast and unboxed with no null check. Codes 15, 16 and 18 are not in
	 * the table and have no case.
	 */
	private static final Hashtable commandCodes;
	static {
		commandCodes = new Hashtable();
		commandCodes.put("START", new Integer(0));
		commandCodes.put("RESUME", new Integer(1));
		commandCodes.put("OPENMENU", new Integer(2));
		commandCodes.put("EXIT", new Integer(3));
		commandCodes.put("SETCURRENTLEVEL", new Integer(4));
		commandCodes.put("RESTARTLEVEL", new Integer(5));
		commandCodes.put("RESTARTGAME", new Integer(6));
		commandCodes.put("MOREGAMES", new Integer(7));
		commandCodes.put("OPENURL", new Integer(8));
		commandCodes.put("CHANGESCREENTO", new Integer(9));
		commandCodes.put("SETLABELTEXT", new Integer(10));
		commandCodes.put("SETANIMATIONENABLED", new Integer(11));
		commandCodes.put("SETANIMATIONTIME", new Integer(12));
		commandCodes.put("SUBMITSCORE", new Integer(13));
		commandCodes.put("GETTOPSCORES", new Integer(14));
		commandCodes.put("CHANGELANGUAGE", new Integer(17));
		commandCodes.put("SETSOUND", new Integer(19));
		commandCodes.put("PLAYSOUND", new Integer(20));
		commandCodes.put("GETSOUNDSTATE", new Integer(21));
		commandCodes.put("SETSCORETEXT", new Integer(22));
		commandCodes.put("SETVOLUME", new Integer(23));
		commandCodes.put("ADDSETTING", new Integer(24));
		commandCodes.put("REMOVESETTING", new Integer(25));
		commandCodes.put("GETSETTINGTO", new Integer(26));
		commandCodes.put("GETCURRENTSCORE", new Integer(27));
		commandCodes.put("ROUTEACTION", new Integer(28));
		commandCodes.put("SETSELECTED", new Integer(29));
		commandCodes.put("BUY", new Integer(30));
		commandCodes.put("SHARE", new Integer(31));
		commandCodes.put("RESETALLLEVELS", new Integer(32));
	}

	/**
	 * owner is the object that triggered the action. Several cases cast it to OptionButton or test
	 * it with instanceof, and ROUTEACTION passes the button it binds. param may be null:
	 * RESTARTGAME builds a START dispatcher with a null param.
	 */
	public ActionDispatcher(Object owner, String action, String param) {
		target = owner;
		command = action;
		argument = param;
	}

	private Object target;

	private String command;

	/**
	 * Package-visible and mutable, so the helper objects that receive this dispatcher can reach
	 * it.
	 */
	String argument;

	/**
	 * Runs the bound command once on the calling thread. A code with no case falls out of the
	 * switch and does nothing. The early returns in some cases act like break, because nothing
	 * follows the switch.
	 */
	public final void execute() {
		switch (((Integer) commandCodes.get(command)).intValue()) {
		case 0:
			// Force Immediate Loading Message
			ComponentContainer labeledcomponent = (ComponentContainer) ScreenManager.getInstance()
					.getScreen("loadingscreen");
			ProgressBar bar = (ProgressBar) labeledcomponent
					.getComponent("loading_bar");
			bar.setValue(0);
			EMidlet.getInstance().gameCanvas.showLoading = true;

			// A new GameSettings replaces the old one, and then every key/value record in the
			// game's record store is copied into its values table. A duplicate key keeps the value
			// read last.
			EMidlet.getInstance().settings = new GameSettings();
			GameSettings gs = EMidlet.getInstance().settings;
			
			RecordStoreManager.getInstance().open(EMidlet.getInstance().getGameRecName());
			Record[] rs_new = RecordStoreManager.getInstance().getAllRecords();

			for (int i = 0; i < rs_new.length; i++) {
				Record recordStore = rs_new[i];
				gs.values.put(recordStore.getKey(), recordStore.getValue());
			}
			RecordStoreManager.getInstance().close();

			// REMOVESETTING checks this flag to decide whether it must also delete from the record
			// store.
			gs.loaded = true;

			// The loop starter gets this dispatcher and is queued on ScreenFactory before the
			// first level load begins.
			GameLoopStarter loopCtrl_load = new GameLoopStarter(this);

			ScreenFactory.getInstance().add(loopCtrl_load);

			// Level 0 loads with the flag true. SETCURRENTLEVEL and RESTARTLEVEL pass false.
			LevelManager.getInstance().loadLevel(0, true);

			break;
		case 1:
			// Clears the pause that OPENMENU, SETCURRENTLEVEL and RESTARTLEVEL set on gameLoop,
			// after the midlet's own resume.
			EMidlet.getInstance().resume();
			EMidlet.getInstance().gameLoop.setPaused(false);
			break;

		case 2:
			
			
			// A null or empty argument falls back to the main menu, so OPENMENU with null targets
			// mainmenuscreen.
			if (argument == null || argument.equals(""))
				argument = "mainmenuscreen";
			// Teardown runs in this order: pause the loop, clear ScreenFactory, reset the loading
			// bar, stop and clear animations, reset the transition state, then stop the game. The
			// new screen tasks are queued only at the end.
			EMidlet.getInstance().gameCanvas.inTransition = true;
			EMidlet.getInstance().gameLoop.setPaused(true);
			ScreenFactory.getInstance().clear();
			ComponentContainer labeledcomponent3 = (ComponentContainer) ScreenManager.getInstance()
					.getScreen("loadingscreen");
			ProgressBar barcomponent3 = (ProgressBar) labeledcomponent3
					.getComponent("loading_bar");
			barcomponent3.setValue(0);
			EMidlet.getInstance().gameCanvas.showLoading = true;
			AnimationManager.getInstance().stopAll();
			AnimationManager.getInstance().clear();
			EMidlet.getInstance().gameCanvas.transitionStep = 0;
			EMidlet.getInstance().gameCanvas.inTransition = false;
			EMidlet.getInstance().stopGame();
			try {
				// Short pause after stopGame and before sounds are stopped. An interrupt is only
				// printed, and teardown continues.
				Thread.sleep(50L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			SoundManager.getInstance().stopAll();

			// Sound enablement is reset from EngineConfig every time a menu opens.
			SoundManager.getInstance().setSoundEnabled(EngineConfig.isSoundEnabled());

			// Two tasks are queued in this order: the switch action built from this dispatcher,
			// then the menu task from EngineConfig.
			ScreenSwitchAction screenControl = new ScreenSwitchAction(this);
			ScreenFactory.getInstance().add(screenControl);
			ScreenFactory.getInstance().add(EngineConfig.getMenuTask());
			break;

		case 3:
			// destroyApp is called explicitly because in MIDP the runtime does not call it after
			// notifyDestroyed.
			EMidlet.getInstance().destroyApp(true);
			EMidlet.getInstance().notifyDestroyed();
			break;

		case 4:

			//Force Loading Message
			ComponentContainer labeledcomponent_4 = (ComponentContainer) ScreenManager
					.getInstance().getScreen("loadingscreen");
			ProgressBar bar_4 = (ProgressBar) labeledcomponent_4
					.getComponent("loading_bar");
			bar_4.setValue(0);
			EMidlet.getInstance().gameCanvas.showLoading = true;
			//Force Loading Message
			
			//Transition
			EMidlet.getInstance().gameCanvas.transitionStep = 0;
			EMidlet.getInstance().gameCanvas.inTransition = false;
			EMidlet.getInstance().gameLoop.setPaused(true);
			// The activation screen factory is queued with this dispatcher while the loop stays
			// paused, before the level load starts.
			ActivationScreenFactory screenControl_levelSet = new ActivationScreenFactory(
					this);
			ScreenFactory.getInstance().add(screenControl_levelSet);
			//Transition
			
			//Start Next Level
			if (argument.equals("next")) {
				LevelManager.getInstance().loadNextLevel();
			} else {

				// Any argument other than next must be a decimal level number, so "3" loads level
				// 3. A null argument throws at the equals call, and a non-numeric one throws
				// NumberFormatException.
				LevelManager.getInstance().loadLevel(
						Integer.parseInt(argument), false);
			}
			break;

		case 5:
			//Force Loading Message
			ComponentContainer labeledcomponent_5 = (ComponentContainer) ScreenManager
					.getInstance().getScreen("loadingscreen");
			ProgressBar bar_5 = (ProgressBar) labeledcomponent_5
					.getComponent("loading_bar");
			bar_5.setValue(0);
			EMidlet.getInstance().gameCanvas.showLoading = true;
			//Force Loading Message

			//Transition
			EMidlet.getInstance().gameCanvas.transitionStep = 0;
			EMidlet.getInstance().gameCanvas.inTransition = false;
			EMidlet.getInstance().gameLoop.setPaused(true);
			// Same loading and transition reset as SETCURRENTLEVEL, but this queues a
			// LevelRestartAction and reloads the level that LevelManager reports as current.
			LevelRestartAction screenControl_5 = new LevelRestartAction(
					this);
			ScreenFactory.getInstance().add(screenControl_5);
			//Transition

			LevelManager.getInstance().loadLevel(
					LevelManager.getInstance().getCurrentLevel(), false);
			break;

		case 6:
			EMidlet.getInstance().stopGame();
			try {
				Thread.sleep(50L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// A nested START dispatcher on the same target runs the whole start path again
			// synchronously, including rereading settings from the record store and loading level
			// 0.
			ActionDispatcher action3 = new ActionDispatcher(target,
					"START", null);
			action3.execute();
			break;
		case 7:
			// Does nothing when the moreGamesEnabled property is off.
			if (!EMidlet.getInstance().getProperties().moreGamesEnabled)
				return;
			try {
				StringBuffer b = new StringBuffer();
				// The base URL depends on whether the producer property equals one fixed producer
				// name. The query then appends the game id three times under different keys, along
				// with the version, portal, user and producer.
				b.append(EMidlet.getInstance().getProperties().producer.equals("acmegames")?"http://acmegames.example/?linksource=moregames":"http://portal.example/game/?partner=ACG");
				b.append("&vj=");
				b.append(EMidlet.getInstance().gameId);
				b.append("&vg=");
				b.append(EMidlet.getInstance().gameVersion);
				b.append("&id=");
				b.append(EMidlet.getInstance().gameId);
				b.append("&gameid=");
				b.append(EMidlet.getInstance().gameId);
				b.append("&p=");
				b.append(EMidlet.getInstance().getProperties().portal);
				b.append("&u=");
				b.append(EMidlet.getInstance().getProperties().user);
				b.append("&producer="  );
				b.append(EMidlet.getInstance().getProperties().producer);
				

				
				// A ConnectionNotFoundException is only printed. The app is destroyed either way,
				// because the destroy calls sit after the try.
				EMidlet.getInstance().platformRequest(b.toString());
				
				Logger.log("More Games: " + b.toString());						

			} catch (ConnectionNotFoundException e) {
				e.printStackTrace();
			}
			
			EMidlet.getInstance().destroyApp(true);
			EMidlet.getInstance().notifyDestroyed();
			break;

		case 8:
			try {
				// Unlike MOREGAMES, the app is destroyed only when platformRequest does not throw.
				// After ConnectionNotFoundException it keeps running.
				EMidlet.getInstance().platformRequest(argument);
				EMidlet.getInstance().destroyApp(true);
				EMidlet.getInstance().notifyDestroyed();
				
				
			} catch (ConnectionNotFoundException e) {
				e.printStackTrace();
			}
			
			
			break;

		case 9:
			// The activation screen is built just before it is shown. Every other name goes
			// straight to showScreen.
			if (argument.equals("activationscreen"))
				ActivationScreenFactory.createActivationScreen();
		    ScreenManager.getInstance().showScreen(argument);
			break;

		case 10:
			// The argument is screen|label|text, so "pause|title|txt_paused" sets that label.
			// Fewer than three fields throws ArrayIndexOutOfBoundsException.
			String wid[] = StringUtil.split(argument, "|");
			ComponentContainer labeledcomponent4 = (ComponentContainer) ScreenManager.getInstance().getScreen(
					wid[0]);

			if (labeledcomponent4 != null) {
				Label label3 = (Label) labeledcomponent4.getComponent(wid[1]);
				// The setText flag is true only when Localization.getText does not return the ???
				// marker, so the third field can be either a known key or literal text.
				if (label3 != null)
					label3.setText(wid[2], !Localization.getText(wid[2]).equals(
							"???"));

			}
			break;

		// SET ANIMATION ENABLED
		case 11:
			// The argument is animation|flag. Only the exact string true enables the animation;
			// anything else disables it. An unknown animation name is ignored.
			String[] wids_anim = StringUtil.split(argument, "|");
			Animation anim = AnimationManager
					.getInstance().getAnimation(wids_anim[0]);

			if (anim != null) {
				anim.setEnabled(wids_anim[1].equals("true"));
				break;
			}
			break;

		case 12:
			// The argument must parse as an int, which is passed unchanged to setFrameTime.
			AnimationManager.getInstance().setFrameTime(Integer.parseInt(argument));
			break;		
			
		case 13: 
			// The argument has either three fields, screen|textbox|label with the result label on
			// the same screen, or four, screen|textbox|resultScreen|label. Any other count does
			// nothing.
			final String[] ipList = EMidlet.getInstance().getProperties().scoreServers;
			String wids_score_submit[] = StringUtil.split(
					argument, "|");

			if (wids_score_submit.length == 3) {
				ComponentContainer labeledcomponent_score_submit = (ComponentContainer) ScreenManager
						.getInstance().getScreen(wids_score_submit[0]);
				if (labeledcomponent_score_submit != null) {
					TextBox textbox_score_submit = (TextBox) labeledcomponent_score_submit
							.getComponent(wids_score_submit[1]);

					if (textbox_score_submit != null) {
						// A blank name stops the submission before anything is saved or sent.
						if (textbox_score_submit.getText().trim().equals(""))
							break;								

						// The payload is gameId:10:name:bestScore:0:platformId:1:1:0. For example,
						// name ANN with best score 420 gives gameId:10:ANN:420:0:platformId:1:1:0.
						// A colon inside the name adds an extra field.
						StringBuffer linkbuffer = new StringBuffer();
						String cprId = EMidlet.getInstance().gameId;
						linkbuffer.append(cprId);
						linkbuffer.append(":");						
						linkbuffer.append("10");
						linkbuffer.append(":");						
						linkbuffer
								.append(textbox_score_submit
										.getText());
						linkbuffer.append(":");
						linkbuffer.append(LevelManager.getInstance().getBestScore());
						linkbuffer.append(":");
						linkbuffer.append("0");
						linkbuffer.append(":");
						linkbuffer.append(EMidlet.getInstance().platformId);
						linkbuffer.append(":");
						linkbuffer.append("1");
						linkbuffer.append(":");
						linkbuffer.append("1");
						linkbuffer.append(":");
						linkbuffer.append("0");
						
						// The name and best score are stored locally under HighScore as name:score
						// before any request, so GETTOPSCORES can read them even if every server
						// fails.
						RecordStoreManager.getInstance().open(EMidlet.getInstance().getGameRecName());
						RecordStoreManager.getInstance().save(new Record("HighScore", 
								textbox_score_submit.getText() + ":" +  
								LevelManager.getInstance().getBestScore()));
						RecordStoreManager.getInstance().close();

						// Each configured score server gets one URL with the same encrypted
						// payload, and checkLink starts at index 0. An empty server list goes
						// straight to the error message.
						final String[] saved = new String[ipList.length];
						for (int i = 0; i < ipList.length; i++) {
							saved[i] = new StringBuffer().append(
									ipList[i]).append("submit_new.jsp?en=")
									.append(encrypt(linkbuffer.toString()))
									.toString();
						}
						// The result label may be null when the name does not match, and checkLink
						// only writes to it when it is non-null.
						checkLink(saved, 0, (Label) labeledcomponent_score_submit
										.getComponent(wids_score_submit[2]), 13);
					}

				}
			}
			
			// The four-field form makes the same submission, but the result label is looked up on
			// a second screen, and both screens must exist.
			if (wids_score_submit.length == 4) {
				ComponentContainer labeledcomponent_score_submit = (ComponentContainer) ScreenManager
						.getInstance().getScreen(wids_score_submit[0]);
				ComponentContainer labeledcomponent_score2_submit = (ComponentContainer) ScreenManager
						.getInstance().getScreen(wids_score_submit[2]);
				
				
				if (labeledcomponent_score_submit != null && labeledcomponent_score2_submit != null) {
					
					TextBox textbox_score_submit = (TextBox) labeledcomponent_score_submit
							.getComponent(wids_score_submit[1]);

					if (textbox_score_submit != null) {
						if (textbox_score_submit.getText().trim().equals(""))
							break;								

						StringBuffer linkbuffer = new StringBuffer();
						String cprId = EMidlet.getInstance().gameId;
						linkbuffer.append(cprId);
						linkbuffer.append(":");						
						linkbuffer.append("10");
						linkbuffer.append(":");						
						linkbuffer
								.append(textbox_score_submit
										.getText());
						linkbuffer.append(":");
						linkbuffer.append(LevelManager.getInstance().getBestScore());
						linkbuffer.append(":");
						linkbuffer.append("0");
						linkbuffer.append(":");
						linkbuffer.append(EMidlet.getInstance().platformId);
						linkbuffer.append(":");
						linkbuffer.append("1");
						linkbuffer.append(":");
						linkbuffer.append("1");
						linkbuffer.append(":");
						linkbuffer.append("0");
						
						RecordStoreManager.getInstance().open(EMidlet.getInstance().getGameRecName());
						RecordStoreManager.getInstance().save(new Record("HighScore", 
								textbox_score_submit.getText() + ":" +  
								LevelManager.getInstance().getBestScore()));
						RecordStoreManager.getInstance().close();

						final String[] saved = new String[ipList.length];
						for (int i = 0; i < ipList.length; i++) {
							saved[i] = new StringBuffer().append(
									ipList[i]).append("submit_new.jsp?en=")
									.append(encrypt(linkbuffer.toString()))
									.toString();
						}
						
						checkLink(saved, 0, (Label) labeledcomponent_score2_submit
										.getComponent(wids_score_submit[3]), 13);
					}

				 
				}
			}

			break;
			
		case 14: 
			final String[] ipList2 = EMidlet.getInstance().getProperties().scoreServers;
			
			// The argument is screen|label. The payload is gameId:10:score:name, built from the
			// stored HighScore record, so the score comes before the name here.
			String wids_score_get[] = StringUtil.split(argument, "|");
			ComponentContainer labeledcomponent_score_get = (ComponentContainer) ScreenManager
					.getInstance().getScreen(wids_score_get[0]);
			if (labeledcomponent_score_get != null) {


				
				StringBuffer linkbuffer = new StringBuffer();
				String cprId = EMidlet.getInstance().gameId;
				linkbuffer.append(cprId);
				linkbuffer.append(":");						
				
				linkbuffer.append("10");
				linkbuffer.append(":");
				
				//HighScore
				RecordStoreManager.getInstance().open(EMidlet.getInstance().getGameRecName());
				Record rec = RecordStoreManager.getInstance().getRecord("HighScore");
				RecordStoreManager.getInstance().close();

				// Default when no HighScore record exists, giving gameId:10:0:noname.
				String highScore[] = new String[]{"noname","0"};
				
				if(rec!=null){
					String scoreStr = rec.getValue();
					// The stored name:score splits at every colon, so index 1 holds the score only
					// when the name contains no colon.
					highScore = StringUtil.split(scoreStr,":");
				}		
								
				linkbuffer.append(highScore[1]);
				linkbuffer.append(":");
				linkbuffer.append(highScore[0]);

				final String[] saved = new String[ipList2.length];
				for (int i = 0; i < ipList2.length; i++) {
					saved[i] = new StringBuffer().append(
							ipList2[i]).append("topScore.jsp?high=")
							.append(encrypt(linkbuffer.toString()))
							.toString();
				}
				checkLink(saved, 0, (Label) labeledcomponent_score_get
								.getComponent(wids_score_get[1]), 14);
			}
			
			
			break;

			
			case 17: 
				// The argument lists textMode|language pairs, one pair per option of the
				// triggering OptionButton. For selected index 1, the fields at positions 2 and 3
				// are used.
				String lang_wids[] = StringUtil.split(argument, "|");
	
				if(target instanceof OptionButton){
					OptionButton toggle = (OptionButton) target;
					int currentIndex = toggle.getSelectedIndex();
					String selectedStr = lang_wids[currentIndex*2];
	
					// The mode names hex, wex and string map to modes 0, 1 and 2. Any other name
					// leaves the text mode unchanged.
					if (selectedStr.equals("hex")) {
						UiManager.getInstance().setTextMode(0);
					} else if (selectedStr.equals("wex")) {
						UiManager.getInstance().setTextMode(1);
					} else if (selectedStr.equals("string")) {
						UiManager.getInstance().setTextMode(2);
					}
	
					Localization.language = lang_wids[currentIndex*2+1];
				}
				// Localization reloads even when the target is not an OptionButton, keeping the
				// current language.
				Localization.load();
				// Every direct component of each ComponentContainer screen re-applies its stored
				// text key, so the shown text follows the newly loaded language. Nested components
				// are not visited here.
				Enumeration set = ScreenManager.getInstance().getScreens();
				while (set.hasMoreElements()) {
					Object obj = set.nextElement();
					if(!(obj instanceof ComponentContainer)) continue;
					ComponentContainer screenCon = (ComponentContainer)obj;
					
					int cSize = screenCon.getComponentCount();
					for(int s=0;s<cSize;s++){
						UiComponent uiComp = screenCon.getComponentAt(s);
						
					if (uiComp instanceof OptionButton) {
						
						OptionButton toggle =
						(OptionButton) uiComp;
						toggle.setOptions(toggle.getOptionKeys(), true);
						toggle.setText(toggle.getTextKey(), true);
						
					}
					else if (uiComp instanceof Button) {
						
						Button button =
						(Button) uiComp;
						// Buttons without a text key keep their current text, while labels are
						// refreshed with whatever key they hold.
						if(button.getTextKey()!=null)						
							button.setText(button.getTextKey(), true);
						
					}
					else if (uiComp instanceof Label) {
						
						Label label =
						(Label) uiComp;
						label.setText(label.getTextKey(), true);
						
					}
				}
				}

				break;


		case 19:
			// An explicit argument wins, and only true turns sound on. With no argument, the
			// target must be an OptionButton, and sound is enabled when its selected option key
			// contains "on", such as music_on.
			if( argument!=null && !argument.equals("")){
				boolean isOn = argument.equals("true");
				SoundManager.getInstance().setSoundEnabled(isOn);				
			}
			else {
				boolean isOn = ((OptionButton)target).getOptionKeys()[((OptionButton)target).getSelectedIndex()].indexOf("on")>=0;
				SoundManager.getInstance().setSoundEnabled(isOn);
			}
			
				
			break;

		case 20:
			// A request is dropped while any sound is playing. Otherwise the named sound is
			// prepared with 10 and then played.
			if(!SoundManager.getInstance().isPlaying()){
				SoundManager.getInstance().prepare(argument,10);
					SoundManager.getInstance().play(argument);
				}
			break;
			
		case 21:
			// The argument is screen|toggle. While a sound is playing, the first option whose
			// lower-cased text contains "on" is selected. When nothing plays, the toggle is left
			// as it is.
			String wids_sound[] = StringUtil.split(argument, "|");
			ComponentContainer labeledcomponent_sound_state = (ComponentContainer) ScreenManager
					.getInstance().getScreen(wids_sound[0]);
			
			if (labeledcomponent_sound_state != null) {
				OptionButton toggle =
				(OptionButton) labeledcomponent_sound_state
						.getComponent(wids_sound[1]);
				if(toggle!=null){
					for(int j=0;j<toggle.getOptionTexts().length;j++){
						if(SoundManager.getInstance().isPlaying() &&
								toggle.getOptionTexts()[j].toLowerCase().indexOf("on") != -1){
								toggle.setSelectedIndex(j);
								break;	
						}
					}
					
				}
			}
			break;
		case 22:
			// Scoring
			String[] wids = StringUtil.split(argument,
					"|");
			
			ComponentContainer lab = (ComponentContainer) ScreenManager.getInstance().getScreen(
					wids[0]);

			if (lab != null) {
				Label scoreLabel = (Label) lab
						.getComponent(wids[1]);
				// The text is built here and passed with the flag false, as in the other cases
				// that show computed text.
				String score = "Best Score: " + LevelManager.getInstance().getBestScore();
				if (scoreLabel != null)
					scoreLabel.setText(score, false);
				
			}
			break;
			
			case 23:
				String[] wids_volume = StringUtil.split(argument,
						"|");
				
				ComponentContainer lab_volume = (ComponentContainer) ScreenManager.getInstance().getScreen(
						wids_volume[0]);

				if (lab_volume != null) {
					OptionButton toggle = (OptionButton) lab_volume
							.getComponent(wids_volume[1]);
					if(toggle!=null){
						// Option index 0 sets volume 50, index 1 sets 100, and any other index
						// sets 33.
						if(toggle.getSelectedIndex()==0){
							SoundManager.getInstance().setVolume(50);
						}
						else if(toggle.getSelectedIndex()==1){
							SoundManager.getInstance().setVolume(100);
						}
						else{
							SoundManager.getInstance().setVolume(33);
						}
					}

				}
				break;

				case 24:
					// From an OptionButton, its setting name is stored with the selected index as
					// text, so index 2 stores "2". Otherwise the argument supplies name|value.
					if(target instanceof OptionButton){
						OptionButton toggle = (OptionButton) target;
						EMidlet.getInstance().settings.addSetting(new Record(
								toggle.getSettingName(),
								String.valueOf(toggle.getSelectedIndex())));
					}
					else{
						String[] wids_setting = StringUtil.split(argument,
								"|");
						EMidlet.getInstance().settings.addSetting(new Record(wids_setting[0], wids_setting[1]));
					}
					break;	
			
				case 25:
					
					// When settings are loaded, only the in-memory entry is removed. Otherwise the
					// record is also deleted from the store.
					if(EMidlet.getInstance().settings.loaded)
						EMidlet.getInstance().settings.values.remove(argument);
					else {
						RecordStoreManager.getInstance().open(EMidlet.getInstance().getGameRecName());
						RecordStoreManager.getInstance().delete(argument);
						RecordStoreManager.getInstance().close();
						EMidlet.getInstance().settings.values.remove(argument); // so that no later save writes it back
					}
					
					break;	
					
				case 26: {
					String[] settingIds = StringUtil.split(argument,"|");
					ComponentContainer labeledcomponent_setting3 = (ComponentContainer) ScreenManager
							.getInstance().getScreen(settingIds[0]);
					if (labeledcomponent_setting3 != null) {
						OptionButton toggle = (OptionButton) labeledcomponent_setting3
								.getComponent(settingIds[1]);
						if(toggle!=null){
							// The stored value must be a decimal index. Anything else makes
							// parseInt throw NumberFormatException.
							String selected = EMidlet.getInstance().settings.getSetting(toggle.getSettingName());
							int selectedInt = Integer.parseInt(selected);						
							toggle.setSelectedIndex(selectedInt);
						}
					}
				}
				break;
				
			case 27: {

				// The argument is screen|label. The label shows the current score, not the best
				// score that SETSCORETEXT uses.
				String wids_score[] = StringUtil.split(argument, "|");
				ComponentContainer labeledcomponent_score = (ComponentContainer) ScreenManager
						.getInstance().getScreen(wids_score[0]);
				if (labeledcomponent_score != null) {
					Label label3 = (Label) labeledcomponent_score
							.getComponent(wids_score[1]);
					if (label3 != null)
						label3.setText(String.valueOf(LevelManager.getInstance().getCurrentScore()), false);
				}
			}
				break;

			
        case 28: 
			// Six fields: screen|button|event|command|text|commandArgument. For example,
			// menu|play|action_performed|CHANGESCREENTO|txt_play|gamescreen relabels the button
			// and binds a CHANGESCREENTO dispatcher to event 1.
			String wids_route[] = StringUtil.split(argument, "|");
			ComponentContainer labeledcomponent_route = (ComponentContainer) ScreenManager
					.getInstance().getScreen(wids_route[0]);
			
			if (labeledcomponent_route != null) {
				
				Button route_button =
				(Button) labeledcomponent_route
						.getComponent(wids_route[1]);
				
				if (route_button != null) {

					route_button.setText(
							wids_route[4], true);

					// Event names map to ids 1 through 6, and an unknown name leaves id 0.
					int eventId = 0;
					if (wids_route[2].equals("action_performed"))
						eventId = 1;
					else if (wids_route[2].equals("on_selected"))
						eventId = 2;
					else if (wids_route[2].equals("on_deselected"))
						eventId = 3;
					else if (wids_route[2].equals("on_value_change"))
						eventId = 4;
					else if (wids_route[2].equals("on_shown"))
						eventId = 5;
					else if (wids_route[2].equals("on_close"))
						eventId = 6;
					
					String route_command = wids_route[3];
					String route_argument = wids_route[5];
					// The new dispatcher's target is the button itself, so commands that read
					// target see that button.
					ActionDispatcher route_handler = new ActionDispatcher(
							route_button, route_command, route_argument);
					route_button.getActions().setAction(
							eventId, route_handler);
				}
			}
			break;

			case 29: 
				// The argument is screen|component. Every focusable component on the screen is
				// deselected first, so only the named one ends up selected by this call.
				String wids_route_sel[] = StringUtil.split(argument, "|");
				ComponentContainer labeledcomponent_route_sel = (ComponentContainer) ScreenManager
						.getInstance().getScreen(wids_route_sel[0]);
				
				if (labeledcomponent_route_sel != null) {
					
					int compSize = labeledcomponent_route_sel.getComponentCount();
					for(int r=0;r<compSize;r++){
					     
						UiComponent uiComp = labeledcomponent_route_sel.getComponentAt(r);
						if(uiComp!=null && uiComp instanceof FocusableComponent){
							FocusableComponent comp =
							(FocusableComponent) uiComp;
							comp.setSelected(false);						
						}
					}
					
					UiComponent selected_button = labeledcomponent_route_sel
							.getComponent(wids_route_sel[1]);
					
					// An unknown component name returns after every focusable component has
					// already been deselected.
					if (selected_button == null) {
						return;
					}

					if (selected_button instanceof FocusableComponent) {

						FocusableComponent currentButton = (FocusableComponent) selected_button;
						currentButton.setSelected(true);
						
						// Focus moves to the position of the named component. Because every match
						// sets the index, the last matching position wins.
						for(int r=0;r<compSize;r++){
							UiComponent uiComp = labeledcomponent_route_sel.getComponentAt(r);
							if(uiComp!=null && uiComp.equals(selected_button)){
								labeledcomponent_route_sel.setFocusIndex(r);
							}
						}
						
						// Move the focus on when the selected component is not enabled
						if(!currentButton.isEnabled())
							labeledcomponent_route_sel.focusNext();
					}
				}
				break;
					
      case 30: {
			
				GameProperties props = EMidlet.getInstance().getProperties();
				// Nothing is attempted unless both a billing service id and a product id are
				// configured.
				if(props.billingServiceId==null || EMidlet.getInstance().getProperties().billingProductId==null)
					return;
				
				BillingManager billing = new BillingManager(); 
				// The listener, bound to this dispatcher, is set before purchase is called so it
				// receives the purchase outcome.
				billing.setListener(new ActivationChoiceListener(this));
				
				//TRY TO BUY ITEM
				
				billing.purchase(EMidlet.getInstance().getProperties().billingServiceId,
						EMidlet.getInstance().getProperties().billingProductId,
						EMidlet.getInstance().getProperties().billingMessage);

			}
				break;
				
		case 31:
			try {
				
				// The argument is appended unencoded, so the caller must supply URL-safe text. The
				// app is destroyed only after platformRequest succeeds.
				StringBuffer shareLink = new StringBuffer();
				shareLink.append("http://acmegames.example/social.jsp?s=");
				shareLink.append(argument); 
				shareLink.append("&id=");
				shareLink.append(EMidlet.getInstance().gameId);
				
				
				EMidlet.getInstance().platformRequest(shareLink.toString());
				
				Logger.log("Social: " + shareLink);						
				
				EMidlet.getInstance().destroyApp(true);
				EMidlet.getInstance().notifyDestroyed();

			} catch (ConnectionNotFoundException e) {
				e.printStackTrace();
			}
		
				break;

		case 32:
			
			// Delegates entirely to LevelManager, with no settings or record store work here.
			LevelManager.getInstance().resetAllLevels();
			
			break;
			
		
		}

	}
	

	
	/**
	 * Produces the wire form used in score URLs. Null or empty input becomes NA, the bytes go
	 * through ByteCipher with a fixed key, and each output byte is written as a signed decimal
	 * joined by colons, so bytes {5, -12, 100} become 5:-12:100.
	 */
	private static String encrypt(String cipher)
	{
		if (cipher == null || cipher.equals(""))
			cipher = "NA";
		ByteCipher crypt = new ByteCipher("SCORE_CIPHER_KEY".getBytes());
		// getBytes uses the platform default encoding, so non-ASCII names may produce different
		// bytes on different devices.
		byte text[] = crypt.encrypt(cipher.getBytes());
		
		StringBuffer cipherSB = new StringBuffer();
		for(int i=0;i<text.length;i++){
			cipherSB.append(text[i]);
			if(i!=text.length-1)
				cipherSB.append(":");
		}
		
			return cipherSB.toString();
	}


	// Requests the server at the given index; once the list is exhausted the label shows the error
	private void checkLink(String ipList[], int index,
			Label label, int COMMAND_CODE) {
		// An index past the end, including index 0 on an empty list, shows the connection error
		// when a label was given.
		if (index >= ipList.length) {
			if (label != null)
				label.showMessage("An Error Occured. \n Please check your connection");
			return;
		}
		
		// Each attempt creates a new listener that carries the whole list, the index, the label
		// and the command code.
		ServerResponseListener serverResponseListener = new ServerResponseListener(
				this, ipList, index, label, COMMAND_CODE);
		
		serverResponseListener.request(ipList[index]);
		
		// Logging happens after the request call returns.
		Logger.log("Link Checker: " + ipList[index]);						
		
	}

	/**
	 * Static package-level route to the private checkLink. Any index may be passed, and one at or
	 * beyond the list length ends in the error message.
	 */
	static void checkLinkFor(ActionDispatcher dispatcher, String ipList[], int index,
			Label label, int COMMAND_CODE) {
		dispatcher.checkLink(ipList, index, label, COMMAND_CODE);
	}

}
