/*
 * Lets the player pick a car from GameSave.allCars and shows its class, speed and handling before
 * moving on. load builds the selector with one option per car in allCars order, so the selected
 * index is also the car's index; onShow refreshes the three lines for that selection and lays the
 * screen out. Accept stores the car and its index in RaceScreen's statics and picks the next route
 * from RaceScreen.isTimeTrial. Back, by key or button, goes to whatever route
 * Navigation.returnScreen holds, which the previous menu sets, as the cup menu does before a
 * championship.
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
import net.po.pequenosvelozes.GameSave;
import net.po.pequenosvelozes.R;
import net.po.pequenosvelozes.cars.CarData;

/**
 * The car menu: the player's car out of every car, with its class and ratings. A time trial goes
 * on to the ghost menu, any other race to the race itself; Back returns to the menu that came here.
 */
public final class CarSelectScreen extends Screen implements WidgetListener{
	
	/**
	 * Texture coordinates in bts.png handed to each button's setTexCoords; buttonPressed fills
	 * only the second of the four slots.
	 */
	private static float[] buttonNormal = {0f, 0.25f, 1f, 0.25f, 1f, 0f, 0f, 0.25f, 1f, 0f, 0f, 0f};
	private static float[] buttonPressed = {0f, 0.5f, 1f, 0.5f, 1f, 0.25f, 0f, 0.5f, 1f, 0.25f, 0f, 0.25f};
	
	private Layer backgroundLayer;
	private Layer uiLayer;
	
	/**
	 * Created in load, so layout and onShow only work after loading; nothing here resets its
	 * selection, so the last car picked is shown again.
	 */
	private Selector carList;
	
	private Sprite backgroundImage = new Sprite(null, 0f, 0f);
	private Sprite frameImage = new Sprite();
	private Label carSelectionLabel = new Label("Car Selection", 0f, 0f, (byte) 0);
	
	/**
	 * Placeholder texts; onShow replaces all three through onValueChanged before the screen is
	 * laid out.
	 */
	private Label classLabel = new Label("1", 0f, 0f, (byte) 0);
	private Label speedLabel = new Label("2", 0f, 0f, (byte) 0);
	private Label handlingLabel = new Label("3", 0f, 0f, (byte) 0);
	
	private Button backButton = new Button(Engine.getString(R.string.gen_back), 200f, 30f);
	private Button acceptButton = new Button(Engine.getString(R.string.gen_accept), 200f, 30f);
	
	public CarSelectScreen(Game game) {
		super(game);
	}
	
	@Override
	protected void onShow() {
		onValueChanged(carList);
		layout();
	}
	
	@Override
	public void onKey(KeyEvent keyEvent) {
		if(keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK){
			screenRouter.show(Navigation.returnScreen);
		}
	}
	
	@Override
	public void layout() {
		backgroundImage.setSize(Engine.width, Engine.height);
		
		carSelectionLabel.setTextSize(Engine.height * 0.12f);
		carSelectionLabel.x = Engine.width * 0.5f;
		carSelectionLabel.y = carSelectionLabel.getTextHeight();
		carSelectionLabel.align = 2;
		
		// As in the track menu: the space below the title is split into eight rows, the selector
		// takes row 0 and the car's lines rows 2 to 4.
		float contentTop = carSelectionLabel.y + carSelectionLabel.getTextHeight();
		// Example: Engine.height 480 and contentTop 120 give rowHeight 45, a selector 40.5 high at
		// 120, and the three lines at 210, 255 and 300 with text size 29.25.
		float rowHeight = (Engine.height - contentTop) / 8;
		
		frameImage.x = 0;
		// The frame reaches 5% of the height above the content and runs to the bottom of the
		// screen.
		frameImage.y = contentTop - Engine.height * 0.05f;
		frameImage.width = Engine.width;
		frameImage.height = Engine.height - contentTop + Engine.height * 0.05f;
		
		carList.x = 0;
		carList.y = contentTop;
		carList.height = rowHeight * 0.9f;
		carList.width = Engine.width;
		
		Label[] lines = {classLabel, speedLabel, handlingLabel};
		for(int i = 0; i < lines.length; i++){
			lines[i].x = Engine.width * 0.1f;
			lines[i].y = contentTop + rowHeight * (i + 2);
			lines[i].setTextSize(rowHeight * 0.65f);
		}
		
		backButton.x = Engine.width * 0.02f;
		// Both buttons sit 15% of the height above the bottom and are 12% high, leaving a 3% gap;
		// accept starts at 68% of the width so it ends 2% from the right edge, mirroring back.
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
		
		// A missing arrow or button texture aborts loading through EngineException.
		try{
			rightArrow = Resources.loadTexture("right.png");
			leftArrow = Resources.loadTexture("left.png");
			buttonsTexture = Resources.loadTexture("bts.png");
		}catch (IOException e) {
			throw new EngineException(e);
		}
		
		// The option count follows allCars, so a car added there appears here with no other
		// change.
		carList = new Selector(GameSave.allCars.length);
		carList.setListener(this);
		carList.setLeftArrow(leftArrow);
		carList.setRightArrow(rightArrow);
		carList.arrowWidth = Engine.width * 0.1f;
		carList.optionTextSize = Engine.width * 0.05f;
		for(int i = 0; i < GameSave.allCars.length; i++){
			carList.setOption(i, GameSave.allCars[i].carName);
		}
		
		backgroundLayer.add(backgroundImage);
		
		uiLayer.add(frameImage);
		uiLayer.add(carSelectionLabel);
		uiLayer.add(carList);
		uiLayer.add(classLabel);
		uiLayer.add(speedLabel);
		uiLayer.add(handlingLabel);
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
		// Background and frame are loaded here, not in load; any failure is ignored and leaves the
		// sprites' textures as they were.
		try{
			backgroundImage.texture = Resources.loadTexture("back.jpg");
			frameImage.texture = Resources.loadTexture("frame.jpg");
		}
		catch(Exception e){
			
		}
	}
	
	@Override
	public void onValueChanged(Widget widget) {
		if(widget == carList){
			CarData car = GameSave.allCars[carList.selectedIndex];
			// The speed rating is the car's class: best laps and ghosts are kept per class.
			classLabel.setText("Class: " + car.speedRating);
			speedLabel.setText("Speed: " + car.speedRating);
			handlingLabel.setText("Handling: " + car.handlingRating);
		}
	}
	
	@Override
	public void onClick(Widget widget) {
		if(widget == backButton){
			screenRouter.show(Navigation.returnScreen);
		}
		
		if(widget == acceptButton){
			int selection = carList.selectedIndex;
			RaceScreen.playerCar = GameSave.allCars[selection];
			// The ghost menu asks the server for this index as the ghost's car model.
			RaceScreen.playerCarIndex = selection;
			// Only the time-trial flag is read here: every other kind of race goes straight to the
			// race screen.
			if(RaceScreen.isTimeTrial){
				screenRouter.show("ghostMenu");
			}
			else{
				screenRouter.show("racing");
			}
		}
	}
}
