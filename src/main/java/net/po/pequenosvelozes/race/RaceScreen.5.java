/*
 * Lays out a race screen's touch controls and HUD from the current Display width and height and
 * the player's control settings in controlSettings. layoutControls first turns the sensitivity
 * setting into sensitivityFactor and deadZone. It then places the left, right and brake buttons
 * and fills the float bound fields, choosing by control mode, invertButtons and closeButtons. Next
 * it parks several six-row columns of panels, labels and markers past the right edge, and stacks
 * six credit lines below the screen when isOnline is true. Last it pins the bars, labels and small
 * buttons along the top of the screen. Each call overwrites positions from the current Display
 * size, and controlSettings and every widget field must be non-null before it runs.
 */
package net.po.pequenosvelozes.race;

import net.po.enceladus.graphics.Animation;
import net.po.enceladus.graphics.Label;
import net.po.enceladus.graphics.Marker;
import net.po.enceladus.graphics.Sprite;
import net.po.pequenosvelozes.GameSave;
import net.po.pequenosvelozes.entities.tracks.SaveRecord;

public final class RaceScreen extends net.po.enceladus.core.Scene implements net.po.enceladus.graphics.widget.WidgetListener, net.po.enceladus.core.events.EventListener {
	
    /**
     * Static, so a single SaveRecord is shared by every RaceScreen instance; it is created when
     * the class is initialised.
     */
    protected static SaveRecord sharedState = new SaveRecord();
    public static boolean active = false;
    
    /**
     * Bounds written by layoutControls from Display size and settings; Java initialises these
     * float fields to 0, so they describe an empty rectangle until a layout has run.
     */
    private float leftBtnMinX;
    private float leftBtnMaxX;
    private float leftBtnMinY;
    private float leftBtnMaxY;
    /**
     * gridX..gridZ and cameraX..cameraZ hold derived bounds, not the position of any widget; each
     * branch of layoutControls fills them differently.
     */
    private float gridX;
    private float gridY;
    private float gridZ;
    private float cameraX;
    private float cameraY;
    private float cameraZ;
    /**
     * layoutControls always sets countdown to brake plus a quarter of Display.height, so
     * brake..countdown spans the same vertical band as the brake buttons.
     */
    private float countdown;
    private float brake;
    /**
     * brakeMaxX pairs with cameraZ as a horizontal span that, after layoutControls, contains
     * brakeButton2.x in every branch; brakeMinY..brakeMaxY is the brake buttons' vertical band.
     */
    private float brakeMaxX;
    private float brakeMinY;
    private float brakeMaxY;
    
    private net.po.enceladus.graphics.widget.Panel background;
    private net.po.enceladus.graphics.widget.Panel uploadDialog;
    private net.po.enceladus.graphics.widget.Panel backgroundC;
	
    /**
     * Five percent of Display.width, e.g. 64 on a 1280-wide display.
     */
    private float edgeSpacing;
    /**
     * After layoutControls this holds the reciprocal of the mapped sensitivity, e.g. 1/30 for
     * setting 3 and 1/100 for any unrecognised setting.
     */
    private float sensitivityFactor;
    /**
     * Seven percent of the mapped sensitivity taken before inversion, e.g. 2.1 for setting 3 and 7
     * for an unrecognised setting.
     */
    private float deadZone;
    
	/**
	 * layoutControls sets this to 6 only in its online branch; the offline branch leaves whatever
	 * value it already had.
	 */
	private int bubbleCount = 0;
    
    private Label cameraPosA;
    
    private Label bestLapTimer;
    
    private Marker cameraTarget;
    
    private Animation carNodeFront;
    private Animation leftButton;
    private Animation rightButton;
    private Animation carNodeRight;
    private Animation brakeButton;
    private Animation brakeButton2;
    private Animation boostButton;
    private Animation cameraButton;
    private Sprite lapCounter;
    private Sprite bodyMaterial;
    private Sprite ghostLabel;
    
    private Sprite hudPanelB;
    private Sprite hudPanelC;
    private Sprite hudPanelD;
    private Sprite hudPanelE;
    private Sprite hudPanelF;
    private Sprite hudPanelG;
    private Sprite hudPanelH;
    private Sprite hudPanelI;
    private Sprite hudPanelJ;
    private Sprite hudPanelK;
    private Sprite hudPanelL;
    private Sprite hudPanelM;
	
    private Label positionA;
    private Label positionB;
    private Label positionC;
    private Label positionD;
    private Label positionE;
    private Label bestTimeFormat;
	
    private Marker leftFrontJoint;
    private Marker markerB;
    private Marker leftRearJoint;
    private Marker markerD;
    private Marker bodyJoint;
    private Marker markerF;
	
    private Animation hudButtonB;
    private Animation hudButtonC;
    private Animation hudButtonD;
	
    private Animation hudPanelBarE;
    private Animation hudPanelBarF;
    private Animation hudPanelBarG;
    private Animation hudPanelBarH;
    private Animation hudPanelBarI;
    private Animation hudButtonJ;
    private Animation hudButtonK;
    
    private Sprite bonusA;
    private Sprite bonusB;
    
	/**
	 * Chooses the layout for hudPanelB..hudPanelG: credit text stacked below the screen when true,
	 * off-screen rows on the right when false.
	 */
	private boolean isOnline;
	/**
	 * Read at the very start of layoutControls, so it must be assigned before that call or the
	 * first access throws NullPointerException.
	 */
	private GameSave controlSettings;
    
	/**
	 * Recomputes every control and HUD position from Display.width and Display.height. The
	 * sections must run in this order because later ones read sizes set earlier, e.g.
	 * carNodeRight.y reads rightButton.height. The traces below assume a 1280x720 display.
	 */
	@Override
	public final void layoutControls(){
		// Derive sensitivityFactor and deadZone
		// from user control settings
		sensitivityFactor = controlSettings.sensitivity;
		// Exact float comparisons: only 3, 2 and 1 map to 30, 50 and 80; anything else, including
		// 0 or a fractional value, falls through to 100.
		if (sensitivityFactor == 3.0F) {
		    sensitivityFactor = 30.0F;
		}else if(sensitivityFactor == 2.0F){
		    sensitivityFactor = 50.0F;
		}else if (sensitivityFactor == 1.0F) {
		    sensitivityFactor = 80.0F;
		} else {
		    sensitivityFactor = 100.0F;
		}
		// deadZone must be taken before the inversion on the next line: setting 2 gives 50, so
		// deadZone = 3.5 and sensitivityFactor = 0.02; with the two lines swapped deadZone would
		// be 0.0014.
		deadZone = sensitivityFactor * 0.07F;
		sensitivityFactor = 1.0F / sensitivityFactor;
        
        // Apply visual alpha from settings to all control buttons
        cameraButton.alpha  = controlSettings.controlsAlpha;
        // One alpha goes to all six of these buttons; boostButton and the hudButton widgets are
        // not touched here.
        brakeButton2.alpha  = controlSettings.controlsAlpha;
        brakeButton.alpha   = controlSettings.controlsAlpha;
        rightButton.alpha   = controlSettings.controlsAlpha;
        leftButton.alpha    = controlSettings.controlsAlpha;
        carNodeRight.alpha  = controlSettings.controlsAlpha;
        
        
        // Each flag is on only for the exact value 1; any other stored value counts as off.
        boolean invertButtons =
                (controlSettings.invertButtons == 1);
		boolean closeButtons =
                (controlSettings.closeButtons == 1);

        // Control modes 2 and 3 place all buttons along the bottom row;
        // the other modes split the screen into touch areas.
        if (controlSettings.control == 2 || controlSettings.control == 3) {
		    // Scale buttons to 1/4 screen dimension
		    leftButton.width  = net.po.enceladus.core.Display.height * 0.25F;
		    leftButton.height = net.po.enceladus.core.Display.height * 0.25F;
		    leftButton.x  = leftButton.width * 0.25F;
		    leftButton.y = net.po.enceladus.core.Display.height - net.po.enceladus.core.Display.height * 0.3F;      
		    
		    rightButton.width  = net.po.enceladus.core.Display.height * 0.25F;
		    rightButton.height = net.po.enceladus.core.Display.height * 0.25F;
		    rightButton.y = net.po.enceladus.core.Display.height - net.po.enceladus.core.Display.height * 0.3F;      
		    
		    // gridX starts at a quarter of the width (320), and the closeButtons branch below
		    // overwrites it. gridY..gridZ = 504..684 matches the button band, as does
		    // leftBtnMinY..leftBtnMaxY.
		    gridX           = 0.0F + net.po.enceladus.core.Display.width * 0.25F;
		    gridY           = net.po.enceladus.core.Display.height - net.po.enceladus.core.Display.height * 0.3F;
		    gridZ           = gridY + net.po.enceladus.core.Display.height * 0.25F;
		    leftBtnMinY    = net.po.enceladus.core.Display.height - net.po.enceladus.core.Display.height * 0.3F;
		    leftBtnMaxY    = leftBtnMinY + net.po.enceladus.core.Display.height * 0.25F;    
		    
		    if(closeButtons) {
                // Right button sits just beside the left button
		        rightButton.x  = leftButton.x + leftButton.width + leftButton.width * 0.2F; 
		        gridX           = rightButton.x - leftButton.width *0.1F; 
		        leftBtnMinX     = gridX + leftButton.width * 0.2F;
		        leftBtnMaxX     = leftBtnMinX + gridX;
		    }else {
		        // The right button ends a quarter button width left of centre: 640 - 225 = 415, so
		        // it spans 415..595, while leftBtnMinX..leftBtnMaxX covers 320..640.
		        rightButton.x = net.po.enceladus.core.Display.width * 0.5F - rightButton.width * 1.25F;
		        leftBtnMinX = net.po.enceladus.core.Display.width * 0.25F;
		        leftBtnMaxX = leftBtnMinX + net.po.enceladus.core.Display.width * 0.25F;
		    }
		    
		    brakeButton.width  = net.po.enceladus.core.Display.height * 0.25F;
		    brakeButton.height = net.po.enceladus.core.Display.height * 0.25F;
		    brakeButton.y = net.po.enceladus.core.Display.height - net.po.enceladus.core.Display.height * 0.3F;      
		    
		    brakeButton2.width  = net.po.enceladus.core.Display.height * 0.25F;
		    brakeButton2.height = net.po.enceladus.core.Display.height * 0.25F;
		    brakeButton2.y = net.po.enceladus.core.Display.height - net.po.enceladus.core.Display.height * 0.3F;      
		    
		    // Both brake..countdown and brakeMinY..brakeMaxY equal the button band 504..684.
		    brake           = net.po.enceladus.core.Display.height - net.po.enceladus.core.Display.height * 0.3F;
		    countdown              = brake + net.po.enceladus.core.Display.height * 0.25F;
		    brakeMinY      = net.po.enceladus.core.Display.height - net.po.enceladus.core.Display.height * 0.3F;
		    brakeMaxY      = brakeMinY + net.po.enceladus.core.Display.height * 0.25F;      
		    // In all four invert/close cases cameraX..cameraY brackets brakeButton.x and
		    // brakeMaxX..cameraZ brackets brakeButton2.x; inverting swaps which brake button takes
		    // the right edge, so keep both pairs in step when moving a button.
		    if(invertButtons) {
		        // Inverted: brakeButton sits at 1280 - 225 = 1055, with cameraX = 1055 - 18 = 1037
		        // and cameraY = 1280.
		        brakeButton.x  = net.po.enceladus.core.Display.width - brakeButton.width * 1.25F;
		        cameraX          = brakeButton.x - brakeButton.width * 0.1F;
		        cameraY          = net.po.enceladus.core.Display.width;
		        if(closeButtons) {
		            // Close: brakeButton2 sits a 20% gap to its left at 1055 - 180 - 36 = 839, so
		            // brakeMaxX = 821 and cameraZ = 1037; brakeButton2's span ends where
		            // brakeButton's begins.
		            brakeButton2.x  = brakeButton.x - brakeButton.width - brakeButton.width * 0.2F;
		            brakeMaxX        = brakeButton2.x - brakeButton2.width * 0.1F;   
		            cameraZ          = cameraX;
		        }else {
		            // Spread: brakeButton2 starts a quarter button width right of centre, 640 + 45
		            // = 685, and brakeMaxX = 667. cameraX is overwritten so that both spans meet
		            // at three quarters of the width, 960.
		            brakeButton2.x  = net.po.enceladus.core.Display.width * 0.5F + brakeButton2.width * 0.25F;   
		            brakeMaxX        = brakeButton2.x - brakeButton2.width * 0.1F; 
		            cameraZ          = net.po.enceladus.core.Display.width * 0.75F;   
		            cameraX          = cameraZ;
		        }
		    }else {
		        // Not inverted: brakeButton2 takes the right edge at 1055, giving
		        // brakeMaxX..cameraZ = 1037..1280.
		        brakeButton2.x  = net.po.enceladus.core.Display.width - brakeButton2.width * 1.25F;
		        brakeMaxX        = brakeButton2.x - brakeButton2.width * 0.1F;
		        cameraZ          = net.po.enceladus.core.Display.width;
		        if(closeButtons) {
		            // Close: brakeButton sits at 1055 - 216 = 839, with cameraX = 821 and cameraY
		            // = brakeMaxX = 1037.
		            brakeButton.x  = brakeButton2.x - brakeButton2.width - brakeButton2.width * 0.2F;
		            cameraX          = brakeButton.x - brakeButton.width * 0.1F;
		            cameraY          = brakeMaxX;
		        }else {
		            // Spread: brakeButton sits at 685 and cameraX = 667. brakeMaxX is overwritten
		            // to 960, so cameraY and brakeMaxX meet at three quarters of the width.
		            brakeButton.x  = net.po.enceladus.core.Display.width * 0.5F + brakeButton.width * 0.25F;   
		            cameraX          = brakeButton.x - brakeButton.width * 0.1F;
		            cameraY          = net.po.enceladus.core.Display.width * 0.75F;   
		            brakeMaxX        = cameraY;
		        }
		    }
		}else {
            // Touch areas cover halves of the screen; buttons are drawn in the corners.
            leftBtnMinX    = net.po.enceladus.core.Display.width * 0.5F;
            leftBtnMaxX    = leftBtnMinX + net.po.enceladus.core.Display.width * 0.5F;
            leftBtnMinY    = net.po.enceladus.core.Display.height * 0.75F;
            leftBtnMaxY    = leftBtnMinY + net.po.enceladus.core.Display.height * 0.25F;
            gridX           = 0.0F + net.po.enceladus.core.Display.width * 0.5F;
            gridY           = net.po.enceladus.core.Display.height * 0.75F;
            gridZ           = gridY + net.po.enceladus.core.Display.height * 0.25F;
            
            // Both buttons are 180 squares resting on the bottom edge (y = 720 - 180 = 540), each
            // inset half a button width: left at x = 90, right at 1280 - 270 = 1010.
            leftButton.width  = net.po.enceladus.core.Display.height * 0.25F;
            leftButton.height = net.po.enceladus.core.Display.height * 0.25F;
            leftButton.x  = leftButton.width * 0.5F;
            leftButton.y = net.po.enceladus.core.Display.height - leftButton.height;      
            
            rightButton.width  = net.po.enceladus.core.Display.height * 0.25F;
            rightButton.height = net.po.enceladus.core.Display.height * 0.25F;
            rightButton.x = net.po.enceladus.core.Display.width - rightButton.width * 1.5F;      
            rightButton.y = net.po.enceladus.core.Display.height - rightButton.height;      
            
            brakeButton.width  = net.po.enceladus.core.Display.height * 0.25F;
            brakeButton.height = net.po.enceladus.core.Display.height * 0.25F;
            // Brake buttons sit one button height higher, at y = 720 - 360 = 360.
            // leftButton.height and brakeButton2.height are both a quarter of Display.height here,
            // so the two y lines agree. brake..countdown and brakeMinY..brakeMaxY give 360..540.
            brakeButton.y = net.po.enceladus.core.Display.height - leftButton.height * 2.0F;      
            
            brakeButton2.width  = net.po.enceladus.core.Display.height * 0.25F;
            brakeButton2.height = net.po.enceladus.core.Display.height * 0.25F;
            brakeButton2.y = net.po.enceladus.core.Display.height - brakeButton2.height * 2.0F;      
            
            brake           = net.po.enceladus.core.Display.height * 0.5F;
            countdown              = brake + net.po.enceladus.core.Display.height * 0.25F;
            brakeMinY      = net.po.enceladus.core.Display.height * 0.5F;
            brakeMaxY      = brakeMinY + net.po.enceladus.core.Display.height * 0.25F;
            // Each brake button gets the half of the screen it sits in. Inverted, cameraX..cameraY
            // = 640..1280 holds brakeButton at 1010, and brakeMaxX..cameraZ = 0..640 holds
            // brakeButton2 at 90; the other branch swaps them.
            if(invertButtons) {
                cameraX          = net.po.enceladus.core.Display.width * 0.5F;
                cameraY          = cameraX + net.po.enceladus.core.Display.width * 0.5F;
                brakeMaxX        = 0.0F;
                cameraZ          = brakeMaxX + net.po.enceladus.core.Display.width * 0.5F;
                brakeButton.x  = net.po.enceladus.core.Display.width - brakeButton.width * 1.5F;
                brakeButton2.x = leftButton.width * 0.5F;
            }else {
                brakeMaxX        = net.po.enceladus.core.Display.width * 0.5F;
                cameraZ          = brakeMaxX + net.po.enceladus.core.Display.width * 0.5F;
                cameraX          = 0.0F;
                cameraY          = cameraX + net.po.enceladus.core.Display.width * 0.5F;
                brakeButton2.x = net.po.enceladus.core.Display.width - brakeButton2.width * 1.5F;
                brakeButton.x  = leftButton.width * 0.5F;
            }
		}
		
        // Both branches size carNodeRight like the other buttons and rest it on the bottom edge at
        // y = 540. Mode 3 centres it on x = 320 (left edge 230); other modes centre it on 640
        // (left edge 550).
        if (controlSettings.control == 3) {
            // Mode 3: button centred on the first quarter of the screen width
            carNodeRight.width  = net.po.enceladus.core.Display.height * 0.25F;
            carNodeRight.height = net.po.enceladus.core.Display.height * 0.25F;
            carNodeRight.x  = net.po.enceladus.core.Display.width * 0.25F - carNodeRight.width * 0.5F;
            carNodeRight.y = net.po.enceladus.core.Display.height - rightButton.height;
        } else {
            // Other modes: button centred horizontally
            carNodeRight.width  = net.po.enceladus.core.Display.height * 0.25F;
            carNodeRight.height = net.po.enceladus.core.Display.height * 0.25F;
            carNodeRight.x  = net.po.enceladus.core.Display.width * 0.5F - carNodeRight.width * 0.5F;
            carNodeRight.y = net.po.enceladus.core.Display.height - rightButton.height;
        }
		
		// The three panels cover the whole display, and edgeSpacing becomes 5% of the width, 64.
		background.width = net.po.enceladus.core.Display.width;
		background.height = net.po.enceladus.core.Display.height;
		uploadDialog.width = net.po.enceladus.core.Display.width;
		uploadDialog.height = net.po.enceladus.core.Display.height;
		backgroundC.width = net.po.enceladus.core.Display.width;
		backgroundC.height = net.po.enceladus.core.Display.height;
		edgeSpacing  = net.po.enceladus.core.Display.width * 0.05F;
		
        // Position nodes off-screen right by default
		hudPanelB.x   = net.po.enceladus.core.Display.width * 1.15F;
		hudPanelC.x  = net.po.enceladus.core.Display.width * 1.15F;
		hudPanelD.x = net.po.enceladus.core.Display.width * 1.15F;
		hudPanelE.x   = net.po.enceladus.core.Display.width * 1.15F;
		hudPanelF.x  = net.po.enceladus.core.Display.width * 1.15F;
		hudPanelG.x = net.po.enceladus.core.Display.width * 1.15F;
		positionA.x = net.po.enceladus.core.Display.width * 1.65F;
		positionB.x = net.po.enceladus.core.Display.width * 1.65F;
		positionC.x = net.po.enceladus.core.Display.width * 1.65F;
		positionD.x = net.po.enceladus.core.Display.width * 1.65F;
		positionE.x = net.po.enceladus.core.Display.width * 1.65F;
		bestTimeFormat.x = net.po.enceladus.core.Display.width * 1.65F;
		hudPanelH.x          = net.po.enceladus.core.Display.width * 1.15F;
		hudPanelI.x           = net.po.enceladus.core.Display.width * 1.15F;
		hudPanelJ.x = net.po.enceladus.core.Display.width * 1.15F;
		hudPanelK.x          = net.po.enceladus.core.Display.width * 1.15F;
		hudPanelL.x           = net.po.enceladus.core.Display.width * 1.15F;
		hudPanelM.x          = net.po.enceladus.core.Display.width * 1.15F;
		// Markers: off-screen right
		leftFrontJoint.x     = net.po.enceladus.core.Display.width * 1.75F;
		markerB.x         = net.po.enceladus.core.Display.width * 1.75F;
		leftRearJoint.x    = net.po.enceladus.core.Display.width * 1.75F;
		markerD.x          = net.po.enceladus.core.Display.width * 1.75F;
		bodyJoint.x   = net.po.enceladus.core.Display.width * 1.75F;
		markerF.x  = net.po.enceladus.core.Display.width * 1.75F;
		leftFrontJoint.mode = 2;
		markerB.mode = 2;
		leftRearJoint.mode = 2;
		markerD.mode = 2;
		bodyJoint.mode = 2;
		markerF.mode = 2;
		// Lap counter and body material elements start off-screen
		lapCounter.x = net.po.enceladus.core.Display.width * 1.15F;
		bodyMaterial.x = net.po.enceladus.core.Display.width * 1.15F;
		lapCounter.y = net.po.enceladus.core.Display.height * 0.01F;
		bodyMaterial.y = net.po.enceladus.core.Display.height * 0.01F;
		lapCounter.setSize(net.po.enceladus.core.Display.height * 0.12F);
		bodyMaterial.setSize(net.po.enceladus.core.Display.height * 0.12F);
		// Ghost label near the top, at the horizontal centre
		ghostLabel.x = net.po.enceladus.core.Display.width * 0.5F;
		ghostLabel.y = net.po.enceladus.core.Display.height * 0.15F;
		ghostLabel.setSize(net.po.enceladus.core.Display.height * 0.10F);
		ghostLabel.mode = 2;
		// creditLines must hold at least six entries, since indices 0 to 5 are read
		// unconditionally here; fewer would throw ArrayIndexOutOfBoundsException. The rows start
		// at the bottom edge (720), step by 20% of the height to 1440, sit at x = 192 and have
		// size 50.4.
		if (isOnline) {
			// Online: the six panels take the credit lines and are stacked below the screen
			hudPanelB.x = net.po.enceladus.core.Display.width * 0.15F;
			hudPanelC.x = net.po.enceladus.core.Display.width * 0.15F;
			hudPanelD.x = net.po.enceladus.core.Display.width * 0.15F;
			hudPanelE.x = net.po.enceladus.core.Display.width * 0.15F;
			hudPanelF.x = net.po.enceladus.core.Display.width * 0.15F;
			hudPanelG.x = net.po.enceladus.core.Display.width * 0.15F;
			hudPanelB.y = net.po.enceladus.core.Display.height;
			hudPanelC.y = net.po.enceladus.core.Display.height * 1.2F;
			hudPanelD.y = net.po.enceladus.core.Display.height * 1.4F;
			hudPanelE.y = net.po.enceladus.core.Display.height * 1.6F;
			hudPanelF.y = net.po.enceladus.core.Display.height * 1.8F;
			hudPanelG.y = net.po.enceladus.core.Display.height * 2.0F;
			hudPanelB.setText(creditLines[0]);
			hudPanelC.setText(creditLines[1]);
			hudPanelD.setText(creditLines[2]);
			hudPanelE.setText(creditLines[3]);
			hudPanelF.setText(creditLines[4]);
			hudPanelG.setText(creditLines[5]);
			hudPanelB.setSize(net.po.enceladus.core.Display.height * 0.07F);
			hudPanelC.setSize(net.po.enceladus.core.Display.height * 0.07F);
			hudPanelD.setSize(net.po.enceladus.core.Display.height * 0.07F);
			hudPanelE.setSize(net.po.enceladus.core.Display.height * 0.07F);
			hudPanelF.setSize(net.po.enceladus.core.Display.height * 0.07F);
			hudPanelG.setSize(net.po.enceladus.core.Display.height * 0.07F);
			bubbleCount = 6;
		} else {
			// Offline, the panels keep x = 1472 and take the shared six rows: 16% of the height,
			// then steps of 14% up to 86% (115.2, 216, 316.8, 417.6, 518.4, 619.2), at size 9%
			// (64.8).
			hudPanelB.y = net.po.enceladus.core.Display.height * 0.16F;
			hudPanelC.y = net.po.enceladus.core.Display.height * 0.30F;
			hudPanelD.y = net.po.enceladus.core.Display.height * 0.44F;
			hudPanelE.y = net.po.enceladus.core.Display.height * 0.58F;
			hudPanelF.y = net.po.enceladus.core.Display.height * 0.72F;
			hudPanelG.y = net.po.enceladus.core.Display.height * 0.86F;
			hudPanelB.setSize(net.po.enceladus.core.Display.height * 0.09F);
			hudPanelC.setSize(net.po.enceladus.core.Display.height * 0.09F);
			hudPanelD.setSize(net.po.enceladus.core.Display.height * 0.09F);
			hudPanelE.setSize(net.po.enceladus.core.Display.height * 0.09F);
			hudPanelF.setSize(net.po.enceladus.core.Display.height * 0.09F);
			hudPanelG.setSize(net.po.enceladus.core.Display.height * 0.09F);
		}
		// Six rows at fixed vertical positions
		positionA.y = net.po.enceladus.core.Display.height * 0.16F;
		positionB.y = net.po.enceladus.core.Display.height * 0.30F;
		positionC.y = net.po.enceladus.core.Display.height * 0.44F;
		positionD.y = net.po.enceladus.core.Display.height * 0.58F;
		positionE.y = net.po.enceladus.core.Display.height * 0.72F;
		bestTimeFormat.y = net.po.enceladus.core.Display.height * 0.86F;
		hudPanelH.y          = net.po.enceladus.core.Display.height * 0.16F;
		hudPanelI.y           = net.po.enceladus.core.Display.height * 0.30F;
		hudPanelJ.y = net.po.enceladus.core.Display.height * 0.44F;
		hudPanelK.y          = net.po.enceladus.core.Display.height * 0.58F;
		hudPanelL.y           = net.po.enceladus.core.Display.height * 0.72F;
		hudPanelM.y          = net.po.enceladus.core.Display.height * 0.86F;
		leftFrontJoint.y	       = net.po.enceladus.core.Display.height * 0.16F;
		markerB.y	       = net.po.enceladus.core.Display.height * 0.30F;
		leftRearJoint.y 	   = net.po.enceladus.core.Display.height * 0.44F;
		markerD.y		   = net.po.enceladus.core.Display.height * 0.58F;
		bodyJoint.y  = net.po.enceladus.core.Display.height * 0.72F;
		markerF.y = net.po.enceladus.core.Display.height * 0.86F;
		positionA.setSize(net.po.enceladus.core.Display.height * 0.09F);
		positionB.setSize(net.po.enceladus.core.Display.height * 0.09F);
		positionC.setSize(net.po.enceladus.core.Display.height * 0.09F);
		positionD.setSize(net.po.enceladus.core.Display.height * 0.09F);
		positionE.setSize(net.po.enceladus.core.Display.height * 0.09F);
		bestTimeFormat.setSize(net.po.enceladus.core.Display.height * 0.09F);
		hudPanelH.setSize(net.po.enceladus.core.Display.height * 0.09F);
		hudPanelI.setSize(net.po.enceladus.core.Display.height * 0.09F);
		hudPanelJ.setSize(net.po.enceladus.core.Display.height * 0.09F);
		hudPanelK.setSize(net.po.enceladus.core.Display.height * 0.09F);
		hudPanelL.setSize(net.po.enceladus.core.Display.height * 0.09F);
		hudPanelM.setSize(net.po.enceladus.core.Display.height * 0.09F);
		leftFrontJoint.setSize(net.po.enceladus.core.Display.height * 0.09F);
		markerB.setSize(net.po.enceladus.core.Display.height * 0.09F);
		leftRearJoint.setSize(net.po.enceladus.core.Display.height * 0.09F);
		markerD.setSize(net.po.enceladus.core.Display.height * 0.09F);
		bodyJoint.setSize(net.po.enceladus.core.Display.height * 0.09F);
		markerF.setSize(net.po.enceladus.core.Display.height * 0.09F);
		// Three 128 squares (10% of the width on both sides) centred on 40%, 50% and 60% of the
		// width: x = 448, 576 and 704, all at y = 216.
		hudButtonB.x    = net.po.enceladus.core.Display.width * 0.4F - net.po.enceladus.core.Display.width * 0.05F;
		hudButtonB.y    = net.po.enceladus.core.Display.height * 0.3F;
		hudButtonB.setSize(net.po.enceladus.core.Display.width * 0.1F, net.po.enceladus.core.Display.width * 0.1F);
		hudButtonC.x   = net.po.enceladus.core.Display.width * 0.5F - net.po.enceladus.core.Display.width * 0.05F;
		hudButtonC.y   = net.po.enceladus.core.Display.height * 0.3F;
		hudButtonC.setSize(net.po.enceladus.core.Display.width * 0.1F, net.po.enceladus.core.Display.width * 0.1F);
		hudButtonD.x = net.po.enceladus.core.Display.width * 0.6F - net.po.enceladus.core.Display.width * 0.05F;
		hudButtonD.y = net.po.enceladus.core.Display.height * 0.3F;
		hudButtonD.setSize(net.po.enceladus.core.Display.width * 0.1F, net.po.enceladus.core.Display.width * 0.1F);
		// hudButtonJ is half by a quarter of the width (640 x 320), centred with x = 320.
		// hudButtonK is a 76.8 square, and its x of 47% plus half its 6% width puts its centre on
		// the middle, 640.
		hudButtonJ.x = net.po.enceladus.core.Display.width * 0.5F - net.po.enceladus.core.Display.width * 0.25F;
		hudButtonJ.y = net.po.enceladus.core.Display.height * 0.2F;
		hudButtonJ.setSize(net.po.enceladus.core.Display.width * 0.5F, net.po.enceladus.core.Display.width * 0.25F);
		hudButtonK.x = net.po.enceladus.core.Display.width * 0.47F;
		hudButtonK.y = net.po.enceladus.core.Display.height * 0.1F;
		hudButtonK.setSize(net.po.enceladus.core.Display.width * 0.06F, net.po.enceladus.core.Display.width * 0.06F);
		// HUD bars are five bar-heights wide; right-side bars keep a margin from the edge
		float barH = net.po.enceladus.core.Display.height * 0.09F;
		float barMargin = net.po.enceladus.core.Display.width * 0.053F;
		float barW = 5.0F * barH;
		
		hudPanelBarG.x = net.po.enceladus.core.Display.width - (barW + barMargin);
		hudPanelBarG.y = net.po.enceladus.core.Display.height * 0.01F;
		hudPanelBarG.width = barW;
		hudPanelBarG.height = barH;
		// cameraPosA and bestLapTimer share x = 1280 - 309.6 = 970.4. Their y values of 66.96 and
		// 196.56 fall inside bars G (7.2..72) and I (136.8..201.6), with text 0.8 bar heights
		// tall.
		cameraPosA.x = net.po.enceladus.core.Display.width - net.po.enceladus.core.Display.height * 0.43F;
		cameraPosA.y = net.po.enceladus.core.Display.height * 0.03F + 0.7F * barH;
		cameraPosA.setSize(0.8F * barH);
		hudPanelBarI.x = net.po.enceladus.core.Display.width - (barW + barMargin);
		hudPanelBarI.y = net.po.enceladus.core.Display.height * 0.01F + 2.0F * barH;
		hudPanelBarI.width = barW;
		hudPanelBarI.height = barH;
		hudPanelBarH.x = net.po.enceladus.core.Display.width - (barW + barMargin);
		hudPanelBarH.y = net.po.enceladus.core.Display.height * 0.01F + 4.0F * barH;
		hudPanelBarH.width = barW;
		hudPanelBarH.height = barH;
		// boostButton lies inside bar H: it is 18% of the bar tall (11.66), starts 58% down the
		// bar (y ≈ 304) and sits at x = 1280 - (67.84 + 191.16) = 1021. Its width is set to 1.0
		// here.
		boostButton.height = hudPanelBarH.height * 0.18F;
		boostButton.x = net.po.enceladus.core.Display.width - (barMargin + 0.59F * barW);
		boostButton.y = net.po.enceladus.core.Display.height * 0.01F + 4.0F * barH + hudPanelBarH.height * 0.58F;
		boostButton.width = 1.0F;
		bestLapTimer.x = net.po.enceladus.core.Display.width - net.po.enceladus.core.Display.height * 0.43F;
		bestLapTimer.y = net.po.enceladus.core.Display.height * 0.03F + 2.7F * barH;
		bestLapTimer.setSize(0.8F * barH);
		
		// Left column: bar E sits at 5.3% of the width (67.84) and bar F at 5% (64), in rows 0 and
		// 2 like the right side; cameraTarget, bonusA and carNodeFront are placed against those
		// rows.
		hudPanelBarE.x  = net.po.enceladus.core.Display.width * 0.053F;
		hudPanelBarE.y  = net.po.enceladus.core.Display.height * 0.01F;
		hudPanelBarE.width = barW;
		hudPanelBarE.height = barH;
                cameraTarget.x    = net.po.enceladus.core.Display.width * 0.05F;
                cameraTarget.y    = net.po.enceladus.core.Display.height * 0.03F + 0.7F * barH;
                cameraTarget.setSize(barH);
		// bonusA sits one bar height right of cameraTarget (x = 128.8, y = 86.4). bonusB is
		// centred with alignCenter at x = 640, y = 21.6, and both have size 45.36.
		bonusA.x  = net.po.enceladus.core.Display.width * 0.05F + barH;
		bonusA.y  = net.po.enceladus.core.Display.height * 0.03F + barH;
                bonusA.setSize(0.7F * barH);
		bonusB.x   = net.po.enceladus.core.Display.width * 0.5F;
                bonusB.y  = net.po.enceladus.core.Display.height * 0.03F;
                bonusB.setSize(0.7F * barH);				
		bonusB.alignCenter();
                // cameraButton is a 108 square (15% of the height) at 30% of the width (384),
                // smaller than the quarter-height control buttons.
                cameraButton.width  = net.po.enceladus.core.Display.height * 0.15F;
                cameraButton.height = net.po.enceladus.core.Display.height * 0.15F;
                cameraButton.x  = net.po.enceladus.core.Display.width * 0.3F;
                cameraButton.y = net.po.enceladus.core.Display.height * 0.03F;      
                hudPanelBarF.x   = net.po.enceladus.core.Display.width * 0.05F;
                hudPanelBarF.y   = net.po.enceladus.core.Display.height * 0.01F + 2.0F * barH;
                hudPanelBarF.width = barW;
                hudPanelBarF.height = barH;
                // carNodeFront starts 2.3 bar heights plus 3% of the height down (170.64) and
                // measures 15% by 12% of the width (192 x 153.6), so its size follows the width,
                // unlike the bars.
                carNodeFront.x  = net.po.enceladus.core.Display.width * 0.05F;
                carNodeFront.y  = barH * 2.3F + net.po.enceladus.core.Display.height * 0.03F;
                carNodeFront.width  = net.po.enceladus.core.Display.width * 0.15F;
                carNodeFront.height = net.po.enceladus.core.Display.width * 0.12F;
	}
    
}
