/*
 * Shows the title and five stacked buttons, and turns a click into a route plus the race-mode
 * flags the later menus read. load gives every button the same texture and this screen as
 * listener, layout stacks them in array order, and onClick sets TrackSelectMenu's medal lock,
 * RaceScreen's modes and the track menu's return route before showing the mode menu. Back on this
 * screen exits through the router.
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
import net.po.enceladus.scene.Label;
import net.po.enceladus.scene.Sprite;
import net.po.enceladus.scene.ui.Button;
import net.po.enceladus.scene.ui.Layer;
import net.po.enceladus.scene.ui.Widget;
import net.po.enceladus.scene.ui.WidgetListener;

/**
 * The main menu: the four ways to race and the options.
 */
public final class MainMenuScreen extends Screen implements WidgetListener {
	
	private static float[] buttonNormal = {0f, 0.25f, 1f, 0.25f, 1f, 0f, 0f, 0.25f, 1f, 0f, 0f, 0f};
	private static float[] buttonPressed = {0f, 0.5f, 1f, 0.5f, 1f, 0.25f, 0f, 0.5f, 1f, 0.25f, 0f, 0.25f};
	
	private Layer backgroundLayer;
	private Layer uiLayer;
	
	private Sprite backgroundImage = new Sprite(null, 0f, 0f);
	private Label titleLabel = new Label("Pequenos Velozes", 0f, 0f, (byte) 0);
	
	private Button careerButton = new Button("Career", 200f, 30f);
	private Button singleRaceButton = new Button("Single Race", 200f, 30f);
	private Button championshipButton = new Button("Championship", 200f, 30f);
	private Button timeTrialButton = new Button("Time Trial", 200f, 30f);
	private Button optionsButton = new Button("Options", 200f, 30f);
	/**
	 * Row order on screen follows this array, top to bottom, and layout sizes the rows from its
	 * length.
	 */
	private Button[] buttons = {careerButton, singleRaceButton, championshipButton, timeTrialButton, optionsButton};
	
	public MainMenuScreen(Game game) {
		super(game);
	}
	
	@Override
	protected void onShow() {
		layout();
	}
	
	@Override
	public void onKey(KeyEvent keyEvent) {
		if(keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK){
			// The top menu: Back leaves the game instead of going to another screen.
			screenRouter.exit();
		}
	}
	
	@Override
	public void layout() {
		backgroundImage.setSize(Engine.screenWidth, Engine.screenHeight);
		
		titleLabel.setTextSize(Engine.screenHeight * 0.12f);
		titleLabel.x = Engine.screenWidth * 0.5f;
		titleLabel.y = Engine.screenHeight * 0.03f;
		titleLabel.align = 2;
		
		// Five rows below the title, each button 80% of its row high.
		float rowHeight = Engine.screenHeight * 0.75f / buttons.length;
		for(int i = 0; i < buttons.length; i++){
			buttons[i].x = Engine.screenWidth * 0.3f;
			// Example: screenHeight 480 gives rowHeight 72, so the buttons start at 110.4, 182.4,
			// 254.4, 326.4 and 398.4, each 57.6 high with text size 32.4.
			buttons[i].y = Engine.screenHeight * 0.23f + rowHeight * i;
			buttons[i].width = Engine.screenWidth * 0.4f;
			buttons[i].height = rowHeight * 0.8f;
			buttons[i].setTextSize(rowHeight * 0.45f);
			buttons[i].getLabel().align = 2;
		}
	}
	
	@Override
	protected void load() {
		backgroundLayer = new Layer(0);
		uiLayer = new Layer(0);
		
		Texture buttonsTexture;
		try{
			// The background is loaded once here and any failure aborts loading, unlike the car
			// and cup menus, which fetch it in reload.
			backgroundImage.texture = Resources.loadTexture("back.jpg");
			buttonsTexture = Resources.loadTexture("bts.png");
		}catch (IOException e) {
			throw new EngineException(e);
		}
		
		backgroundLayer.add(backgroundImage);
		uiLayer.add(titleLabel);
		for(Button button : buttons){
			button.setTexture(buttonsTexture);
			button.setTexCoords(buttonNormal, buttonPressed, buttonNormal, buttonNormal);
			button.setListener(this);
			uiLayer.add(button);
		}
		
		setLayer(0, backgroundLayer);
		setLayer(1, uiLayer);
		prepareLayers();
		finishLoading();
	}
	
	@Override
	public void onClick(Widget widget) {
		if(widget == careerButton){
			// Career changes no race flags here.
			screenRouter.show("careerMenu");
		}
		// Each kind of race sets its own flags and clears those the others set; the track menu then
		// turns locked medals into a time trial.
		if(widget == singleRaceButton){
			TrackSelectMenu.setMedalsUnlocked();
			RaceScreen.disableModes();
		}
		if(widget == timeTrialButton){
			TrackSelectMenu.setMedalsLocked();
			RaceScreen.disableModes();
		}
		if(widget == championshipButton){
			RaceScreen.enableChampionship();
		}
		// These are separate ifs, so a race button runs its own block above and then this shared
		// one on the same click.
		if(widget == singleRaceButton || widget == championshipButton || widget == timeTrialButton){
			RaceScreen.challengeMode = false;
			// Back from the track menu and from the results returns to the mode menu.
			TrackSelectMenu.returnScreen = "modeMenu";
			screenRouter.show("modeMenu");
		}
		if(widget == optionsButton){
			screenRouter.show("options");
		}
	}
}
