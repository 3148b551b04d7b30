/*
 * Lets the player pick one of the save's cups and shows the medal won on each difficulty before
 * sending the choice on. The constructor takes the cups array straight from the loaded save, load
 * builds one selector option per cup in that order, and onShow and every selector change read the
 * chosen cup's easy, normal and hard medal codes into three trophy sprites. Accept records the cup
 * in TrackSelectMenu.selectedCup and, with RaceScreen.isChampionship set, also primes RaceScreen
 * for the cup's first track before the car menu; Back always returns to the mode menu.
 */
package net.po.pequenosvelozes.race;

import android.view.KeyEvent;

import java.io.IOException;

import net.po.enceladus.core.Resources;
import net.po.enceladus.core.Engine;
import net.po.enceladus.core.Game;
import net.po.enceladus.core.Screen;
import net.po.enceladus.errors.EngineException;
import net.po.enceladus.graphics.Texture;
import net.po.enceladus.gui.widget.Selector;
import net.po.enceladus.scene.Label;
import net.po.enceladus.scene.Sprite;
import net.po.enceladus.scene.ui.Button;
import net.po.enceladus.scene.ui.Layer;
import net.po.enceladus.scene.ui.Widget;
import net.po.enceladus.scene.ui.WidgetListener;
import net.po.pequenosvelozes.GameScreens;
import net.po.pequenosvelozes.R;
import net.po.pequenosvelozes.cups.Cup;

/**
 * The cup menu: one of the save's cups with its medal per difficulty. A single race or a time trial
 * goes on to the cup's tracks; a championship starts at the cup's first track and goes on to the car.
 */
public final class CupSelectScreen extends Screen implements WidgetListener{
	
	/**
	 * Same texture coordinates in bts.png as the other menus' buttons; buttonPressed fills the
	 * second setTexCoords slot.
	 */
	private static float[] buttonNormal = {0f, 0.25f, 1f, 0.25f, 1f, 0f, 0f, 0.25f, 1f, 0f, 0f, 0f};
	private static float[] buttonPressed = {0f, 0.5f, 1f, 0.5f, 1f, 0.25f, 0f, 0.5f, 1f, 0.25f, 0f, 0.25f};
	
	private Layer backgroundLayer;
	private Layer uiLayer;
	
	/**
	 * By medal code: 0 none, 1 bronze, 2 silver, 3 gold.
	 */
	private Texture[] trophies = new Texture[4];
	
	private Selector cupList;
	
	private Sprite backgroundImage = new Sprite(null, 0f, 0f);
	private Sprite frameImage = new Sprite();
	private Label cupSelectionLabel = new Label("Cup Selection", 0f, 0f, (byte) 0);
	
	/**
	 * Index 0 easy, 1 normal, 2 hard, matched to medalLabels and to the cup's eMedal, mMedal and
	 * hMedal.
	 */
	private Sprite[] medals = {new Sprite(), new Sprite(), new Sprite()};
	private Label[] medalLabels = {new Label(Engine.getString(R.string.gen_easy), 0f, 0f, (byte) 0),
			new Label(Engine.getString(R.string.gen_normal), 0f, 0f, (byte) 0),
			new Label(Engine.getString(R.string.gen_hard), 0f, 0f, (byte) 0)};
	
	private Button backButton = new Button(Engine.getString(R.string.gen_back), 200f, 30f);
	private Button acceptButton = new Button(Engine.getString(R.string.gen_accept), 200f, 30f);
	
	/**
	 * The save's own array, not a copy, so medals stored on these cups show on the next visit
	 * without reloading.
	 */
	private Cup[] cups;
	
	public CupSelectScreen(Game game) {
		super(game);
		// GameScreens creates this screen after loadSave, so the save and its cups already exist
		// here.
		cups = ((GameScreens)game).getSave().cups;
	}
	
	@Override
	protected void onShow() {
		// Refresh the trophies first so medals won since the last visit show.
		onValueChanged(cupList);
		layout();
	}
	
	@Override
	public void onKey(KeyEvent keyEvent) {
		if(keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK){
			screenRouter.show("modeMenu");
		}
	}
	
	@Override
	public void layout() {
		backgroundImage.setSize(Engine.width, Engine.height);
		
		cupSelectionLabel.setTextSize(Engine.height * 0.12f);
		cupSelectionLabel.x = Engine.width * 0.5f;
		cupSelectionLabel.y = cupSelectionLabel.getTextHeight();
		cupSelectionLabel.align = 2;
		
		// As in the track menu: the space below the title is split into eight rows, the selector
		// takes row 0 and the medals sit below it.
		float contentTop = cupSelectionLabel.y + cupSelectionLabel.getTextHeight();
		// Example: Engine.height 480 and contentTop 120 give rowHeight 45: the selector is 40.5
		// high, the labels sit at 187.5 and the medals at 232.5.
		float rowHeight = (Engine.height - contentTop) / 8;
		
		frameImage.x = 0;
		frameImage.y = contentTop - Engine.height * 0.05f;
		frameImage.width = Engine.width;
		frameImage.height = Engine.height - contentTop + Engine.height * 0.05f;
		
		cupList.x = 0;
		cupList.y = contentTop;
		cupList.height = rowHeight * 0.9f;
		cupList.width = Engine.width;
		
		// Three equal squares filling 30% to 70% of the width; at width 800 each is about 106.7,
		// the medals start at 240, 346.7 and 453.3 and the centred labels at 293.3, 400 and 506.7.
		float medalWidth = Engine.width * 0.4f / 3.0f;
		for(int i = 0; i < medals.length; i++){
			medalLabels[i].x = Engine.width * 0.3f + medalWidth * (i + 0.5f);
			medalLabels[i].y = contentTop + rowHeight * 1.5f;
			medalLabels[i].setTextSize(rowHeight * 0.65f);
			medalLabels[i].align = 2;
			
			medals[i].x = Engine.width * 0.3f + medalWidth * i;
			medals[i].y = contentTop + rowHeight * 2.5f;
			medals[i].setSize(medalWidth, medalWidth);
		}
		
		backButton.x = Engine.width * 0.02f;
		backButton.y = Engine.height - Engine.height * 0.15f;
		backButton.height = Engine.height * 0.12f;
		backButton.width = Engine.width * 0.3f;
		backButton.setTextSize(Engine.height * 0.07f);
		backButton.getLabel().align = 2;
		
		acceptButton.x = Engine.width * 0.68f;
		acceptButton.y = Engine.height - Engine.height * 0.15f;
		acceptButton.height = Engine.height * 0.12f;
		acceptButton.width = Engine.width * 0.3f;
		acceptButton.setTextSize(Engine.height * 0.07f);
		acceptButton.getLabel().align = 2;
	}
	
	@Override
	protected void load() {
		backgroundLayer = new Layer(0);
		uiLayer = new Layer(0);
		
		Texture rightArrow, leftArrow, buttonsTexture;
		
		// Any missing trophy, arrow or button texture aborts loading through EngineException.
		try{
			rightArrow = Resources.loadTexture("right.png");
			leftArrow = Resources.loadTexture("left.png");
			
			trophies[0] = Resources.loadTexture("trophynn.png");
			trophies[1] = Resources.loadTexture("trophybr.png");
			trophies[2] = Resources.loadTexture("trophysl.png");
			trophies[3] = Resources.loadTexture("trophygd.png");
			
			buttonsTexture = Resources.loadTexture("bts.png");
		}catch (IOException e) {
			throw new EngineException(e);
		}
		
		cupList = new Selector(cups.length);
		cupList.setListener(this);
		cupList.setLeftArrow(leftArrow);
		cupList.setRightArrow(rightArrow);
		cupList.arrowWidth = Engine.width * 0.1f;
		cupList.optionTextSize = Engine.width * 0.05f;
		for(int i = 0; i < cups.length; i++){
			cupList.setOption(i, cups[i].cupName);
		}
		
		backgroundLayer.add(backgroundImage);
		
		uiLayer.add(frameImage);
		uiLayer.add(cupSelectionLabel);
		uiLayer.add(cupList);
		for(int i = 0; i < medals.length; i++){
			uiLayer.add(medals[i]);
			uiLayer.add(medalLabels[i]);
		}
		uiLayer.add(backButton);
		uiLayer.add(acceptButton);
		
		backButton.setTexture(buttonsTexture);
		acceptButton.setTexture(buttonsTexture);
		backButton.setTexCoords(buttonNormal, buttonPressed, buttonNormal, buttonNormal);
		acceptButton.setTexCoords(buttonNormal, buttonPressed, buttonNormal, buttonNormal);
		backButton.setListener(this);
		acceptButton.setListener(this);
		
		setLayer(0, backgroundLayer);
		setLayer(1, uiLayer);
		
		prepareLayers();
		finishLoading();
	}
	
	@Override
	public void reload() {
		// Background and frame are loaded here rather than in load; a failure is ignored and
		// leaves the textures as they were.
		try{
			backgroundImage.texture = Resources.loadTexture("back.jpg");
			frameImage.texture = Resources.loadTexture("frame.jpg");
		}
		catch(Exception e){
			
		}
	}
	
	/**
	 * Codes 1 to 3 pick their own trophy and anything else, zero or out of range, falls back to
	 * the empty one, so a bad code never indexes past the array: 2 gives trophies[2], 5 gives
	 * trophies[0].
	 */
	private Texture trophyFor(int medal){
		if(medal >= 1 && medal <= 3){
			return trophies[medal];
		}
		return trophies[0];
	}
	
	@Override
	public void onValueChanged(Widget widget) {
		if(widget == cupList){
			Cup cup = cups[cupList.selectedIndex];
			medals[0].texture = trophyFor(cup.eMedal);
			medals[1].texture = trophyFor(cup.mMedal);
			medals[2].texture = trophyFor(cup.hMedal);
		}
	}
	
	@Override
	public void onClick(Widget widget) {
		if(widget == backButton){
			screenRouter.show("modeMenu");
		}
		
		if(widget == acceptButton){
			// The cup is stored for the track menu in both branches, whichever way play goes on.
			Cup cup = cups[cupList.selectedIndex];
			TrackSelectMenu.selectedCup = cup;
			if(RaceScreen.isChampionship){
				// A championship races the cup's tracks in order from the first, with the points
				// cleared; the car menu returns here.
				RaceScreen.track = cup.tracks[0];
				RaceScreen.cup = cup;
				RaceScreen.resetCounters();
				Navigation.returnScreen = "cupMenu";
				screenRouter.show("carMenu");
			}
			else{
				// Single race and time trial pick a track from this cup next.
				screenRouter.show("trackMenu");
			}
		}
	}
}
