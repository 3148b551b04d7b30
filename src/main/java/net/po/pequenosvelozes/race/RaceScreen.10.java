/*
 * Race screen whose shown code handles leaving the race, pausing it and returning to the menu.
 * Static fields such as track, hardSteering, sharedState and paused are shared across instances
 * and reachable from other classes. The instance fields hold the sounds, meshes, animations, HUD
 * bars and scene nodes built for one race. releaseResources tears these down in a fixed order:
 * stop and release sounds, detach nodes from the camera, unload each node's resource names, then
 * drop references and free meshes and animations. Afterwards most fields are null or unloaded, so
 * it must run at most once per instance.
 */
package net.po.pequenosvelozes.race;
import java.util.ArrayList;
import java.util.HashSet;
import net.po.enceladus.graphics.Animation;
import net.po.enceladus.graphics.SceneNode;
import net.po.pequenosvelozes.entities.Driver;
import net.po.pequenosvelozes.entities.tracks.LapSample;
import net.po.pequenosvelozes.entities.tracks.SaveRecord;
import net.po.pequenosvelozes.entities.tracks.Track;

/**
 * Tela de corrida.
 */
public final class RaceScreen extends net.po.enceladus.core.Screen
        implements net.po.enceladus.graphics.view.SceneListener, net.po.enceladus.core.input.InputListener {

    public static Track track;
    public static boolean hardSteering;

    /**
     * Created once when the class loads and shared by every RaceScreen; releaseResources never
     * touches it.
     */
    protected static SaveRecord sharedState = new SaveRecord();

    public static boolean paused = false;

    private LapSample[] lapData;

    private ArrayList carList;

    private net.po.enceladus.graphics.view.Panel background;

    private net.po.enceladus.graphics.view.ProgressBar hudSpeedBar;

    private net.po.enceladus.graphics.view.ProgressBar hudBoostBar;

    private net.po.enceladus.graphics.models.Model[] carParts;

    private net.po.enceladus.graphics.Cursor cursor;

    private net.po.enceladus.core.sound.Sound dustParticles;

    private net.po.enceladus.core.sound.Sound audioPlayer;
    private net.po.enceladus.core.sound.Sound hornSound;
    private net.po.enceladus.core.sound.Sound bumpSound;
    private net.po.enceladus.core.sound.Sound groundSound;
    private net.po.enceladus.graphics.models.Model[] bodyModels;
    private net.po.enceladus.graphics.models.Model[] boostZones;
    private net.po.enceladus.graphics.models.Model[] jumpZones;
    private net.po.enceladus.graphics.models.Model[] lightModels;
    private net.po.enceladus.graphics.models.Model[] checkpoints;
    private net.po.enceladus.graphics.models.Model[] decalModels;
    private net.po.enceladus.graphics.view.Camera camera = null;

    private Animation hudPanelBarE;

    private Animation hudPanelBarF;
    private Animation hudPanelBarG;
    private Animation hudPanelBarH;
    private Animation hudPanelBarI;
    /**
     * releaseResources indexes entries 0 to 5 directly, so this array must hold at least six
     * drivers.
     */
    private Driver[] cars;
    private net.po.enceladus.graphics.models.Mesh shadowMesh;
    private net.po.enceladus.graphics.models.Mesh shapeB;
    private net.po.enceladus.graphics.models.Mesh shapeC;
    private net.po.enceladus.graphics.models.Mesh shapeD;
    private net.po.enceladus.graphics.models.Mesh shapeE;
    private net.po.enceladus.graphics.models.Mesh sallFilter;
    private net.po.enceladus.graphics.models.Mesh sectorFilter;
    private net.po.enceladus.graphics.models.Mesh shapeH;
    private net.po.enceladus.graphics.models.Mesh shapeI;
    private net.po.enceladus.graphics.models.Mesh cameraFilter;
    private SceneNode[] rankings;
    private net.po.enceladus.world.Actor[] actors;
    private ArrayList checkpointList;
    /**
     * Set to true by onPause; nothing shown here resets it.
     */
    private boolean finished;
    /**
     * releaseResources stops indices 0 to 5 by hand and then releases every entry up to its
     * length, so the array needs at least six sounds.
     */
    private net.po.enceladus.core.sound.Sound[] buffers;
    /**
     * Entries 0 to 5 are detached from the camera and then nulled when the screen is released.
     */
    private net.po.enceladus.graphics.Effect[] effects;

    /** Libera sons, nós de cena, malhas e animações ao sair da tela. */
    @Override
    public final void releaseResources() {
        lapData = null;
        // Each sound is stopped before its handle is released.
        audioPlayer.stop();
        buffers[0].stop();
        buffers[1].stop();
        buffers[2].stop();
        buffers[3].stop();
        buffers[4].stop();
        buffers[5].stop();
        net.po.enceladus.core.Resources.release(audioPlayer);
        net.po.enceladus.core.Resources.release(dustParticles);
        net.po.enceladus.core.Resources.release(hornSound);
        net.po.enceladus.core.Resources.release(bumpSound);
        net.po.enceladus.core.Resources.release(groundSound);
        for (int i = 0; i < buffers.length; i++) {
            net.po.enceladus.core.Resources.release(buffers[i]);
        }
        // Whether rankings[0] and the six cars are released depends on the engine-wide
        // releaseNodes flag; the camera removals below run either way.
        if (net.po.enceladus.core.Engine.releaseNodes) {
            net.po.enceladus.core.Resources.release(rankings[0]);
            net.po.enceladus.core.Resources.release(cars[0]);
            net.po.enceladus.core.Resources.release(cars[1]);
            net.po.enceladus.core.Resources.release(cars[2]);
            net.po.enceladus.core.Resources.release(cars[3]);
            net.po.enceladus.core.Resources.release(cars[4]);
            net.po.enceladus.core.Resources.release(cars[5]);
        }
        camera.remove(rankings[0]);
        camera.remove(cursor);
        camera.remove(effects[0]);
        camera.remove(effects[1]);
        camera.remove(effects[2]);
        camera.remove(effects[3]);
        camera.remove(effects[4]);
        camera.remove(effects[5]);
        camera.remove(cars[0]);
        camera.remove(cars[1]);
        camera.remove(cars[2]);
        camera.remove(cars[3]);
        camera.remove(cars[4]);
        camera.remove(cars[5]);
        // actors may contain null slots, which are skipped.
        for (net.po.enceladus.world.Actor c : actors) {

            if (c != null) {
                net.po.enceladus.core.Resources.release(c);
            }
        }
        // Each car's resourceNames is cast to a set of strings, and every name in it is unloaded.
        // This must happen before the cars are nulled below, or reading resourceNames would throw
        // a NullPointerException.
        for (String s : (HashSet<String>) cars[0].resourceNames) {
            net.po.enceladus.core.Resources.unload(s);
        }

        for (String s : (HashSet<String>) cars[1].resourceNames) {
            net.po.enceladus.core.Resources.unload(s);
        }
        for (String s : (HashSet<String>) cars[2].resourceNames) {
            net.po.enceladus.core.Resources.unload(s);
        }
        for (String s : (HashSet<String>) cars[3].resourceNames) {
            net.po.enceladus.core.Resources.unload(s);
        }
        for (String s : (HashSet<String>) cars[4].resourceNames) {
            net.po.enceladus.core.Resources.unload(s);
        }
        for (String s : (HashSet<String>) cars[5].resourceNames) {
            net.po.enceladus.core.Resources.unload(s);
        }
        cars[0] = null;
        cars[1] = null;
        cars[2] = null;
        cars[3] = null;
        cars[4] = null;
        cars[5] = null;
        effects[0] = null;
        effects[1] = null;
        effects[2] = null;
        effects[3] = null;
        effects[4] = null;
        effects[5] = null;
        // Calling removeAll with the list itself empties it, with the same effect as clear.
        carList.removeAll(carList);
        // The names for rankings[0] are unloaded before its slot is nulled, for the same reason as
        // the cars.
        for (String s : (HashSet<String>) rankings[0].resourceNames) {
            net.po.enceladus.core.Resources.unload(s);
        }
        // Only a hint to the JVM; the collection may not happen.
        System.gc();
        rankings[0] = null;
        checkpointList.clear();
        // The meshes are unloaded rather than nulled, so these fields still point to their
        // unloaded objects.
        shapeB.unload();
        shadowMesh.unload();
        shapeC.unload();
        shapeD.unload();
        sallFilter.unload();
        shapeE.unload();
        sectorFilter.unload();
        shapeH.unload();
        shapeI.unload();
        cameraFilter.unload();
        // The animations and both HUD progress bars are disposed, while their fields keep the
        // disposed objects.
        hudPanelBarH.dispose();
        hudPanelBarE.dispose();
        hudPanelBarI.dispose();
        hudPanelBarG.dispose();
        hudPanelBarF.dispose();
        hudSpeedBar.dispose();
        hudBoostBar.dispose();
        // The model arrays are only dereferenced; no per-model unload happens here.
        carParts = null;
        bodyModels = null;
        boostZones = null;
        jumpZones = null;
        lightModels = null;
        checkpoints = null;
        decalModels = null;
    }

    @Override
    public final void onPause() {
        // Pausing marks the race as finished and pauses the main audio rather than stopping it.
        finished = true;
        audioPlayer.pause();
        // The background panel is hidden only when it is visible, so hide is not called on a panel
        // that is already hidden.
        if (!background.hidden) {
            background.hide();
        }
    }

    @Override
    public final void showMenu() {
        // Switches to the screen registered under "menu"; this method does not release this
        // screen's resources.
        screens.show("menu");
    }
}
