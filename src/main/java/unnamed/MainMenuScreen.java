/*
 * Runs the main menu screen: each frame it draws a background quad and then composites the
 * XML-driven UI over it, and it reacts to named UI events by switching panels, starting missions,
 * sandboxes or railropedia scenarios, editing settings, launching purchases and building a bug
 * report. The visibility of every panel and each label live as named booleans, strings and floats
 * in uiScreen.drawQueue, which the layout reads. hideAllMenus clears the panel flags so that each
 * handler can then switch on only the panels it wants. process must run before draw, because it
 * creates the quad mesh, background texture and sprite renderer that draw uses; attach fills the
 * UI, loads the sandbox icons and routes touch input to the UI. Settings fields hold pending edits
 * that reach Config2.instance only when an accept event arrives.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import androidx.core.content.FileProvider;

import com.telrafen.MainActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class MainMenuScreen implements Screen, UiEventListener {

    /**
     * Set in attach; its audio player drives the menu music and its activity is finished on exit
     * or on a video-settings restart.
     */
    public Scene host;
    /**
     * Handlers assign its nextScreen to hand control to a LoadingScreen for a mission, sandbox or
     * railropedia scenario.
     */
    public AudioSource stateMachine;
    /**
     * draw moves this to the current elapsed time only once elapsed time exceeds it by more than
     * 1000000.
     */
    public float peakTime;
    /**
     * Kept in [0, 1): setScale advances and wraps it while the fastspeed flag is on, and pins it
     * to 0.5 otherwise.
     */
    public float dayTimeProgress;
    /**
     * process uses it to upload the quad mesh and create the background texture; reset releases
     * it.
     */
    public ResourceGrid graphicsContext;
    /**
     * UI registry for this screen; its drawQueue holds every named value the menu layout binds to.
     */
    public ElementRegistry uiScreen;
    public MeshBatch spriteRenderer;
    /**
     * Created in process; draw calls its reset before issuing the background draw call.
     */
    public LayoutBuilder meshLoader;
    /**
     * The quad loaded from ui/quad.me; draw reads its element count and type for the draw call.
     */
    public Owner quadBuffer;
    public GlTexture backgroundTexture;
    // ui: 1024 x 640 (w/h = 1.6)
    public Matrix4 orthoMatrix;
    /**
     * Rebuilt every frame in draw from the surface aspect ratio against the 1.6 UI ratio.
     */
    public Matrix4 scaleMatrix;
    /**
     * Product of orthoMatrix and scaleMatrix, passed to the background quad each frame.
     */
    public Matrix4 mvpMatrix;

    /**
     * Pending screen mode: 1 is labelled tablet and any other value phone; onClickScreenMode
     * cycles 0 and 1.
     */
    public int screenMode;
    /**
     * Pending resolution: 0 is labelled 50%, 1 is 75%, 2 is native and 3 is 25%; the click handler
     * cycles 0 to 3.
     */
    public int screenResolution;
    /**
     * Pending image quality: 0 is good, 1 is high, 2 is ultra; the click handler cycles 0 to 2.
     */
    public int imageQuality;
    /**
     * Pending shadows: 0 is good, 1 is high, 2 is ultra, 3 is none; the click handler cycles 0 to
     * 3.
     */
    public int shadowsQuality;
    /**
     * Pending copy of Config2.instance.fpsLimit, saved only by onAcceptGameSettings.
     */
    public boolean saveBattery;
    /**
     * Pending copy of Config2.instance.autosave, saved only by onAcceptGameSettings.
     */
    public boolean autosaveEnabled;
    /**
     * Campaign id read by attach; when it names a known campaign, the mission chooser for that
     * campaign opens right away.
     */
    public String startMission;
    /**
     * Package name read by attach; when non-null, the purchase panel for it opens over everything
     * else.
     */
    public String pendingPurchase;

    /**
     * Countdown in draw calls: onClickSendBugReport sets it, draw decrements it, and the report is
     * built on the call that sees 1.
     */
    public int feedbackWaitFrames;

    /**
     * Chooses which panel onClickClosePurchase returns to: the sandbox editor when true, the
     * campaigns list when false.
     */
    public boolean purchaseFromSandbox;
    /**
     * Index into Config2.instance.sandboxes, stored when the delete dialog opens and consumed when
     * it is accepted.
     */
    public int sandboxDeleteIndex;
    /**
     * The map settings being edited for a new sandbox; onClickAcceptSandbox copies its settings
     * into a freshly created MapData.
     */
    public MapData sandboxSave;

    /**
     * Releases the GPU objects owned by graphicsContext and the textures of the UI render state,
     * including the sandbox icons loaded in attach.
     */
    @Override
    public final void reset () {
        this.graphicsContext.release();
        this.uiScreen.renderState.textures.release();
    }

    /**
     * Only relays the surface size to the UI layout.
     */
    @Override
    public final void setPosition (float w, float h) {
        this.uiScreen.layout(w, h);
    }

    /**
     * Turns the pending settings into the label strings the settings panels show, so it must run
     * after any change to those fields. Values outside the named cases fall into the final else;
     * for example, screenResolution 0 shows 50%.
     */
    public final void applySettingsToUi () {
        if (this.screenMode == 1) {
            this.uiScreen.drawQueue.setString("screenMode", Localization.translate("TABLET"));
        } else {
            this.uiScreen.drawQueue.setString("screenMode", Localization.translate("PHONE"));
        }

        if (this.screenResolution == 1) {
            this.uiScreen.drawQueue.setString("screenResolution", "75%");
        } else if (this.screenResolution == 2) {
            this.uiScreen.drawQueue.setString("screenResolution", Localization.translate("NATIVE"));
        } else if (this.screenResolution == 3) {
            this.uiScreen.drawQueue.setString("screenResolution", "25%");
        } else {
            this.uiScreen.drawQueue.setString("screenResolution", "50%");
        }

        if (this.imageQuality == 1) {
            this.uiScreen.drawQueue.setString("imageQuality", Localization.translate("HIGH"));
        } else if (this.imageQuality == 2) {
            this.uiScreen.drawQueue.setString("imageQuality", Localization.translate("ULTRA"));
        } else {
            this.uiScreen.drawQueue.setString("imageQuality", Localization.translate("GOOD"));
        }

        if (this.shadowsQuality == 1) {
            this.uiScreen.drawQueue.setString("shadowsQuality", Localization.translate("HIGH"));
        } else if (this.shadowsQuality == 2) {
            this.uiScreen.drawQueue.setString("shadowsQuality", Localization.translate("ULTRA"));
        } else if (this.shadowsQuality == 3) {
            this.uiScreen.drawQueue.setString("shadowsQuality", Localization.translate("NONE"));
        } else {
            this.uiScreen.drawQueue.setString("shadowsQuality", Localization.translate("GOOD"));
        }

        // Audio is read straight from Config2 rather than from a pending field, because
        // onClickToggleAudio saves it at once.
        this.uiScreen.drawQueue.setBoolean("audio", Config2.instance.audio);

        if (this.saveBattery) {
            this.uiScreen.drawQueue.setString("fpsLimit", Localization.translate("SAVE BATTERY"));
        } else {
            this.uiScreen.drawQueue.setString("fpsLimit", Localization.translate("FULL"));
        }

        if (this.autosaveEnabled) {
            this.uiScreen.drawQueue.setString("autosave", Localization.translate("EVERY MINUTE"));
        } else {
            this.uiScreen.drawQueue.setString("autosave", Localization.translate("OFF"));
        }
    }

    /**
     * Draws one frame in three stages: an opaque background quad, the UI with blending on, and
     * then, when the countdown has run down, the bug-report build and send.
     */
    @Override
    public final void draw (GameServices renderer, float w, float h) {
        ElementRegistry screen = this.uiScreen;
        Matrix4 mvpMatrix = this.mvpMatrix;

        // State is reset and depth testing turned off so the 2D background and UI draw in
        // submission order.
        GameServices.setDefaultGlState();
        GameServices.disableDepthTest();

        GameServices.setViewport(w, h);

        Matrix4 orthoMatrix = this.orthoMatrix;
        float right = w;
        float top = h;
        float left = 0;
        float bottom = 0;
        // Bottom and top are passed swapped (h, then 0), which flips y so that y = 0 is the top
        // edge and y = h is the bottom, matching pixel coordinates.
        Matrix.orthoM(orthoMatrix.values, 0, left, right, // L R
                top, bottom,
                -1000, 1000); // near far

        Matrix4 scaleMatrix = this.scaleMatrix;
        float screenRatio = w / h;
        // Picks a uniform scale that keeps the 1.6 aspect ratio: on 1920x1080 (ratio 1.78) the
        // factor is 1920; on 1024x768 (ratio 1.33) it is 1024 * 768 / 640 = 1228.8, which is wider
        // than the screen.
        if (screenRatio >= 1.6f) {
            float scaleX = w;
            float scaleY = -w;
            float scaleZ = 1.0f;
            scaleMatrix.setScale(scaleX, scaleY, scaleZ);
        } else {
            float scaleX = 1024.0f * h / 640.0f;
            // y is negated to undo the flip of the orthographic projection for the quad geometry.
            float scaleY = -scaleX;
            float scaleZ = 1.0f;
            scaleMatrix.setScale(scaleX, scaleY, scaleZ);
        }

        // Order matters: with orthoMatrix on the left, vertices are scaled first and then
        // projected.
        mvpMatrix.multiply(orthoMatrix, scaleMatrix);

        // background
        MeshBatch bgRenderer = this.spriteRenderer;
        bgRenderer.shader.bind();
        // Points the sampler at texture unit 0, the unit that bindToUnit0 fills below.
        GLES20.glUniform1i(bgRenderer.samplerLocation, 0);
        RenderObject.renderWith(bgRenderer.quadMesh, mvpMatrix);

        MeshBatch bgRenderer1 = this.spriteRenderer;
        GlTexture bgTexture = this.backgroundTexture;
        bgRenderer1.getClass();
        // The background texture is bound before the quad's elements are drawn, using the count
        // and type stored when ui/quad.me was loaded.
        bgTexture.bindToUnit0();
        meshLoader.reset();
        Owner quadBuffer = this.quadBuffer;
        int elementCount = quadBuffer.elementCount;
        int elementType = quadBuffer.elementType;
        GameServices.drawElements(elementCount, elementType);

        float now = Config.elapsedSeconds();
        if (now > peakTime + 1000000f) {
            peakTime = now;
        }

        // Blending is turned on only after the background, so the background overwrites the frame
        // and the UI is composited over it.
        GameServices.enableBlend();
        screen.render(renderer, w, h);

        // Reached on the tenth draw after the click (10, 9, ... 1), so the wait panel has already
        // been drawn on earlier frames before this blocking work stalls the current one.
        if (this.feedbackWaitFrames == 1) {
            try {
                // Nothing is built when tagB is null; the archive is written into the tagB
                // directory, while the files it packs come from the tagA directory.
                if (JsonArray.tagB != null) {
                    File zipArchive = new File(JsonArray.tagB, "report.zip");
                    FileOutputStream fileOutputStream = new FileOutputStream(zipArchive);
                    ZipOutputStream zipOutputStream = new ZipOutputStream(fileOutputStream);

                    // Packs top-level files whose names end in sav or json and do not contain
                    // orig, so saves ending in .orig.sav are left out.
                    for (File file : new File(JsonArray.tagA).listFiles()) {
                        if (file.getName().endsWith("sav") || file.getName().endsWith("json")) {
                            if (!file.getName().contains("orig")) {
                                FileInputStream inputStream = new FileInputStream(file);
                                ZipEntry entry = new ZipEntry(file.getName());
                                zipOutputStream.putNextEntry(entry);
                                byte[] buffer = new byte[1024];
                                int len;
                                // Copies in 1024-byte chunks until read returns -1; a read of 0
                                // writes nothing and the loop goes on.
                                while ((len = inputStream.read(buffer)) >= 0) {
                                    zipOutputStream.write(buffer, 0, len);
                                }
                                inputStream.close();
                                zipOutputStream.closeEntry();
                            }
                        }
                    }

                    zipOutputStream.putNextEntry(new ZipEntry("logcat.txt"));
                    // logcat -d dumps the current log buffer and exits, so the reader reaches end
                    // of stream. The whole log is held in memory and written as a single
                    // logcat.txt entry.
                    Process process = Runtime.getRuntime().exec("logcat -d");
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    StringBuilder log = new StringBuilder();
                    String line;

                    while ((line = bufferedReader.readLine()) != null) {
                        log.append(line + "\n");
                    }
                    byte[] logData = log.toString().getBytes();
                    MathUtil.log("WRITE LOG " + logData.length);
                    zipOutputStream.write(logData, 0, logData.length);
                    zipOutputStream.closeEntry();

                    // The zip stream is closed before the file stream so that the zip's central
                    // directory is written out before the file is closed.
                    zipOutputStream.close();
                    fileOutputStream.close();

                    // The authority is the package name plus .fileprovider, which must match a
                    // provider declared in the manifest; otherwise getUriForFile throws and the
                    // catch below reports it.
                    Uri contentUri = FileProvider.getUriForFile(MainActivity.instance,
                            MainActivity.instance.getApplicationContext().getPackageName() + ".fileprovider",
                            zipArchive.getAbsoluteFile());

                    // The ACTION_SENDTO selector with a mailto URI limits the chooser to email
                    // apps, while the ACTION_SEND intent carries the subject, body and attachment.
                    Intent selectorIntent = new Intent(Intent.ACTION_SENDTO);
                    selectorIntent.setData(Uri.parse("mailto:" + "Support<support@studio.example>"));
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {"Support<support@studio.example>"});
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Bug report " + "5.0.4");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "Device: " + Config.deviceModel() + "\n" + "DESCRIBE YOUR PROBLEM - Please include as much detail as possible");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                    // Lets the receiving app read the content URI of the archive.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.setSelector(selectorIntent);
                    MainActivity.instance.startActivity(Intent.createChooser(shareIntent, "Send email..."));
                }
            } catch (Exception e) {
                // Any failure while building or sending is shown through a MessageRunnable posted
                // to the UI thread.
                String message = "Railroads 2: Can't send report (err:" + e.getMessage() + ")";
                MainActivity.instance.runOnUiThread(new MessageRunnable(6, message));
            }
            // Cleared whether or not the report succeeded, so it is built once per click; the
            // decrement below then skips, because the value is 0.
            this.feedbackWaitFrames = 0;
            screen.drawQueue.setBoolean("showFeedbackWait", false);
        }

        if (this.feedbackWaitFrames > 0) {
            this.feedbackWaitFrames--;
        }
    }

    /**
     * Clears only the panel flags listed here; overlays such as showFeedbackMenu,
     * showPurchaseError, showCorruptedSavegame and showFeedbackWait keep their state across panel
     * switches.
     */
    public final void hideAllMenus () {
        this.uiScreen.drawQueue.setBoolean("showMenuHome", false);
        this.uiScreen.drawQueue.setBoolean("showMenuCampaigns", false);
        this.uiScreen.drawQueue.setBoolean("showMenuChooseMission", false);
        this.uiScreen.drawQueue.setBoolean("showRailropedia", false);
        this.uiScreen.drawQueue.setBoolean("showMenuSandboxBg", false);
        this.uiScreen.drawQueue.setBoolean("showMenuSandbox", false);
        this.uiScreen.drawQueue.setBoolean("showMenuSandboxSlots", false);
        this.uiScreen.drawQueue.setBoolean("showMenuSandboxConfig", false);
        this.uiScreen.drawQueue.setBoolean("showVideoSettings", false);
        this.uiScreen.drawQueue.setBoolean("showLangSettings", false);
        this.uiScreen.drawQueue.setBoolean("showGameSettings", false);
        this.uiScreen.drawQueue.setBoolean("showPurchase", false);
        this.uiScreen.drawQueue.setBoolean("showDialogDeleteSandbox", false);
        this.uiScreen.drawQueue.setBoolean("showDialogRestartMission", false);
        this.uiScreen.drawQueue.setBoolean("showDialogRestorePurchases", false);
    }

    /**
     * Makes the campaign with campaignId current and opens its mission chooser at the current
     * mission. campaignId must be a key of campaignsById; otherwise campaign is null and the
     * following line throws.
     */
    public final void selectCampaign (String campaignId) {
        this.hideAllMenus();

        Config2 save = Config2.instance;
        save.currentCampaign = (Campaign) save.campaignsById.map.get(campaignId);

        Campaign campaign = save.currentCampaign;
        Mission currentMission = campaign.currentMission;
        // The stored mission is replaced by the one at its own index as passed through
        // MathUtil.clamp against the mission count.
        campaign.currentMission = campaign.getMission(MathUtil.clamp(currentMission.index, campaign.missionCount()));

        int missionIndex = currentMission.index;
        // missionPanelNum, hasPrevious and hasNext drive the pager; for a campaign of 5 missions,
        // index 4 gives hasPrevious true and hasNext false (4 < 4 fails).
        this.uiScreen.drawQueue.setFloat("missionPanelNum", missionIndex);
        this.uiScreen.drawQueue.setBoolean("hasPrevious", missionIndex > 0);
        this.uiScreen.drawQueue.setBoolean("hasNext", missionIndex < Config2.instance.currentCampaign.missionCount() - 1);
        this.uiScreen.drawQueue.setBoolean("showMenuChooseMission", true);

        AnimatedGroup scroller = (AnimatedGroup) this.uiScreen.findScene("missionList");
        // Position and target are both set to itemWidth * index and velocity to 0, so the list
        // jumps there without animating; for example, itemWidth 300 and index 2 give 600.
        scroller.timeline.setPosition(scroller.itemWidth * missionIndex);
        scroller.timeline.setTarget(scroller.itemWidth * missionIndex);
        scroller.timeline.setVelocity(0);
    }

    /**
     * Clears all six package panels first so that at most one shows. Each package name is accepted
     * in lower or capitalised form; any other name leaves only the empty showPurchase frame.
     */
    public final void openPurchase (String site) {
        MathUtil.log("OPEN PURCHASE " + site);
        this.uiScreen.drawQueue.setBoolean("showPurchase", true);
        this.uiScreen.drawQueue.setBoolean("showSteam", false);
        this.uiScreen.drawQueue.setBoolean("showDiesel", false);
        this.uiScreen.drawQueue.setBoolean("showElectric", false);
        this.uiScreen.drawQueue.setBoolean("showSteamDisc", false);
        this.uiScreen.drawQueue.setBoolean("showDieselDisc", false);
        this.uiScreen.drawQueue.setBoolean("showElectricDisc", false);

        if (site.equals("steam") || site.equals("Steam")) {
            // When saveState.hasAnyPackage is true, the Disc variant of the panel is shown in
            // place of the plain one.
            if (Config2.instance.saveState.hasAnyPackage()) {
                this.uiScreen.drawQueue.setBoolean("showSteamDisc", true);
            } else {
                this.uiScreen.drawQueue.setBoolean("showSteam", true);
            }

        } else if (site.equals("diesel") || site.equals("Diesel")) {
            if (Config2.instance.saveState.hasAnyPackage()) {
                this.uiScreen.drawQueue.setBoolean("showDieselDisc", true);
            } else {
                this.uiScreen.drawQueue.setBoolean("showDiesel", true);
            }

        } else if (site.equals("electric") || site.equals("Electric")) {
            if (Config2.instance.saveState.hasAnyPackage()) {
                this.uiScreen.drawQueue.setBoolean("showElectricDisc", true);
            } else {
                this.uiScreen.drawQueue.setBoolean("showElectric", true);
            }
        }
    }

    /**
     * Does per-frame purchase housekeeping with its first argument as the time step. It
     * accumulates time in a LimitedValue, and when isOverLimit reports true it asks the store to
     * restore purchases and restarts the count at 0.
     */
    @Override
    public final void setSize (float deltaSeconds, float width, float height) {
        BuildHelper singleton = Config2.instance.saveState;
        LimitedValue limit = (LimitedValue) singleton.items;
        limit.value += deltaSeconds;
        if (limit.isOverLimit()) {
            ((AssetCache) singleton.owner).restorePurchases();
            limit.value = 0;
        }
        BuildHelper singleton1 = Config2.instance.saveState;
        AssetCache iab = (AssetCache) singleton1.owner;

        boolean purchaseFailed = false;
        // Locks the same AssetCache that onClickPurchaseItem locks, so the product list and map
        // are read under one lock.
        synchronized (iab) {
            for (int i = 0; i < ((ObjectList) iab.productIds).list.size(); i = i + 1) {
                String pack = (String) ((ObjectList) iab.productIds).list.get(i);
                // State 2 is the value onClickPurchaseItem sets on a failed launch. The loop stops
                // at the first product in that state; an empty product list leaves purchaseFailed
                // false.
                purchaseFailed = ((Purchase) ((Mesh) iab.products).map.get(pack)).state == 2;
                if (purchaseFailed) {
                    break;
                }
            }
        }
        // The error panel is raised once: while changed stays true, later failures raise no panel.
        if (purchaseFailed && !singleton1.changed) {
            singleton1.changed = true;
            this.uiScreen.drawQueue.setBoolean("showPurchaseError", true);
        }
    }

    @Override
    public final void attach (final AudioSource stateMachine, final Scene host, final TouchState inputEvents) {
        String forcePurchase = this.pendingPurchase;
        String forceMission = this.startMission;
        ElementRegistry screen = this.uiScreen;

        this.host = host;
        ((AudioPlayer) host.audio).playMusic("music1", true);

        // determine already played
        for (int i = 0; i < Config2.instance.campaigns.list.size(); i++) {
            // hasSave is true when <campaign>_<mission>.sav exists in the tagA directory; for
            // example, campaign c1 and mission m3 give c1_m3.sav, the same name onClickResume
            // reads.
            Campaign campaign = (Campaign) Config2.instance.campaigns.list.get(i);

            for (int j = 0; j < campaign.missionCount(); j++) {
                Mission mission = campaign.getMission(j);
                String fileName = StringUtil.concat(new StringBuilder().append(mission.campaign.name).append("_"), mission.name, ".sav");
                File saveFile = new File(JsonArray.tagA, fileName);
                mission.hasSave = saveFile.exists();
            }
        }

        // The pending fields start from the stored configuration, so each visit to the menu
        // discards any edits that were never accepted.
        this.screenMode = Config2.instance.screenMode;
        this.screenResolution = Config2.instance.screenResolution;
        this.imageQuality = Config2.instance.imageQuality;
        this.shadowsQuality = Config2.instance.shadowsQuality;
        this.saveBattery = Config2.instance.fpsLimit;
        this.autosaveEnabled = Config2.instance.autosave;
        this.applySettingsToUi();

        // init runs before the preloads and loadUi, which add to the registry it prepares.
        screen.init();
        EntityFactory model = screen.drawQueue;

        // preload
        screen.preloadFont("regular.h4", "fonts/regular.h4");
        screen.preloadFont("regular.h3", "fonts/regular.h3");
        screen.preloadFont("regular.h2", "fonts/regular.h2");
        screen.preloadFont("regular.h1", "fonts/regular.h1");
        screen.preloadFont("bold.h4", "fonts/bold.h4");
        screen.preloadFont("bold.h3", "fonts/bold.h3");
        screen.preloadFont("bold.h2", "fonts/bold.h2");
        screen.preloadFont("bold.h1", "fonts/bold.h1");

        // The same eight style keys are preloaded again from the Korean and Japanese font files,
        // so each key is given three font sources.
        screen.preloadFont("regular.h4", "fonts/korean.regular.h4");
        screen.preloadFont("regular.h3", "fonts/korean.regular.h3");
        screen.preloadFont("regular.h2", "fonts/korean.regular.h2");
        screen.preloadFont("regular.h1", "fonts/korean.regular.h1");
        screen.preloadFont("bold.h4", "fonts/korean.bold.h4");
        screen.preloadFont("bold.h3", "fonts/korean.bold.h3");
        screen.preloadFont("bold.h2", "fonts/korean.bold.h2");
        screen.preloadFont("bold.h1", "fonts/korean.bold.h1");

        screen.preloadFont("regular.h4", "fonts/japanese.regular.h4");
        screen.preloadFont("regular.h3", "fonts/japanese.regular.h3");
        screen.preloadFont("regular.h2", "fonts/japanese.regular.h2");
        screen.preloadFont("regular.h1", "fonts/japanese.regular.h1");
        screen.preloadFont("bold.h4", "fonts/japanese.bold.h4");
        screen.preloadFont("bold.h3", "fonts/japanese.bold.h3");
        screen.preloadFont("bold.h2", "fonts/japanese.bold.h2");
        screen.preloadFont("bold.h1", "fonts/japanese.bold.h1");

        screen.loadUi("ui/ui_mainmenu");

        // load map icons
        for (int i = 0; i < Config2.instance.sandboxes.list.size(); i = i + 1) {
            // Builds a GL texture on unit 1 from each sandbox's saved image file and registers it
            // under that file name for the slot list to show.
            MapData save = (MapData) Config2.instance.sandboxes.list.get(i);
            String textureName = save.imageFileName();
            SpriteBatch r = screen.renderState;
            int unit = 1;
            GlTexture icon = r.textures.createTexture(unit, true);
            try {
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
                // inSampleSize comes from the texture; inPremultiplied false keeps straight alpha
                // and inScaled false stops density scaling, so the pixels upload as stored.
                opt.inSampleSize = icon.sampleSize;
                opt.inPremultiplied = false;
                opt.inScaled = false;
                // The texture is bound first because GLUtils.texImage2D uploads to whatever
                // texture is bound on GL_TEXTURE_2D.
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, icon.textureId);
                Bitmap b = BitmapFactory.decodeFile(JsonArray.tagA + "/" + textureName, opt);
                // decodeFile returns null for a missing or undecodable image; the texture is then
                // released and no icon is registered, so that slot has no image.
                if (b == null) {
                    icon.release();
                    continue;
                }
                // Mipmaps are generated only for mipmapped textures; both branches upload level 0
                // the same way.
                if (icon.mipmapped) {
                    GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, b, 0);
                    GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
                } else {
                    GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, b, 0);
                }
                icon.width = b.getWidth();
                // The bitmap is recycled after the upload, since GL now holds its own copy of the
                // pixels.
                b.recycle();
            } catch (Exception e) {
                MathUtil.log("CANT LOAD TEXTURE " + textureName);
                continue;
            }
            r.fontStore.register(icon, textureName);
        }

        ListNode menuComponent = new ListNode();
        // GameMainMenu.xml is inflated with an EntityFactory built from two nulls and becomes the
        // layout root of the UI.
        menuComponent.inflate(screen, new EntityFactory((World) null, (Context2) null), "ui/components/GameMainMenu.xml");
        screen.layoutRoot = menuComponent;
        // Clearing the input first drops events queued before this screen; adding the UI as a
        // listener routes new touches to it.
        inputEvents.clear();
        screen.input = inputEvents;
        inputEvents.listeners.add(screen);

        Campaign campaign = Config2.instance.currentCampaign;
        Mission currentMission = campaign.currentMission;
        int missionIndex = currentMission.index;
        // The current mission is replaced by the clamped one, but the pager below uses the index
        // read before clamping.
        currentMission = campaign.getMission(MathUtil.clamp(missionIndex, campaign.missionCount()));
        campaign.currentMission = currentMission;

        model.setFloat("missionPanelNum", missionIndex);
        model.setBoolean("hasPrevious", missionIndex > 0);
        model.setBoolean("hasNext", missionIndex < Config2.instance.currentCampaign.missionCount() - 1);

        this.hideAllMenus();
        this.uiScreen.drawQueue.setBoolean("showMenuHome", true);

        // Unknown campaign ids are ignored. For a known one, the current campaign's mission is set
        // from the last index of that campaign, clamped against the current campaign's count,
        // before selectCampaign switches to it.
        if (forceMission != null) {
            Config2 save = Config2.instance;
            Campaign c = (Campaign) save.campaignsById.map.get(forceMission);
            if (c != null) {
                int m = c.missionCount() - 1;
                Campaign current = save.currentCampaign;
                current.currentMission = current.getMission(MathUtil.clamp(m, current.missionCount()));

                this.selectCampaign(forceMission);
            }
        }
        // Runs after the mission handling, so a pending purchase wins: hideAllMenus removes the
        // chooser that selectCampaign showed.
        if (forcePurchase != null) {
            this.purchaseFromSandbox = false;
            this.hideAllMenus();
            this.openPurchase(forcePurchase);
        }
    }

    @Override
    public final void setScale (float z, float w, float h) {
        ElementRegistry screen = this.uiScreen;
        if (screen.drawQueue.getBoolean("fastspeed")) {
            this.dayTimeProgress += 0.05f * z / 1000000f;
            if (this.dayTimeProgress > 1.0f) {
                this.dayTimeProgress -= 1.0f;
            }
        } else {
            this.dayTimeProgress = 0.5f;
        }

        screen.update(z);
    }

    @Override
    public final int process (GameServices renderer, int surfaceSize) {
        this.meshLoader = new LayoutBuilder(false, true, false);
        Owner quad = this.meshLoader.loadMesh("ui/quad.me");
        this.quadBuffer = quad;
        LayoutBuilder loader = this.meshLoader;
        ResourceGrid gpu = this.graphicsContext;
        loader.upload(gpu);
        this.backgroundTexture = gpu.createTexture(1, true);
        this.backgroundTexture.loadFromAsset("ui/bg1.jpg");

        this.spriteRenderer = new MeshBatch(gpu, 1);

        return 0;
    }

    /**
     * For each of the three packages, exactly one of its two flags ends up true: the plain button
     * when owned, the Plus button otherwise.
     */
    public final void updateSandboxButtons () {
        this.uiScreen.drawQueue.setBoolean("sandboxSteam", false);
        this.uiScreen.drawQueue.setBoolean("sandboxDiesel", false);
        this.uiScreen.drawQueue.setBoolean("sandboxElectric", false);
        this.uiScreen.drawQueue.setBoolean("sandboxPlusSteam", false);
        this.uiScreen.drawQueue.setBoolean("sandboxPlusDiesel", false);
        this.uiScreen.drawQueue.setBoolean("sandboxPlusElectric", false);


        if (Config2.instance.saveState.ownsPackage("steam")) {
            this.uiScreen.drawQueue.setBoolean("sandboxSteam", true);
        } else {
            this.uiScreen.drawQueue.setBoolean("sandboxPlusSteam", true);
        }

        if (Config2.instance.saveState.ownsPackage("diesel")) {
            this.uiScreen.drawQueue.setBoolean("sandboxDiesel", true);
        } else {
            this.uiScreen.drawQueue.setBoolean("sandboxPlusDiesel", true);
        }


        if (Config2.instance.saveState.ownsPackage("electric")) {
            this.uiScreen.drawQueue.setBoolean("sandboxElectric", true);
        } else {
            this.uiScreen.drawQueue.setBoolean("sandboxPlusElectric", true);
        }
    }

    /**
     * Fills the sandbox editor from sandboxSave: the text and icon of its five options go into UI
     * strings, and the editor with its backdrop is shown. sandboxSave must be set and must have
     * all five options, or the field reads throw.
     */
    public final void showSandboxMapInfo () {
        this.hideAllMenus();

        MapData save = this.sandboxSave;

        MapOption size = save.getOption("size");
        this.uiScreen.drawQueue.setString("sandboxMapSizeText", size.text);
        this.uiScreen.drawQueue.setString("sandboxMapSizeIcon", size.icon);

        MapOption biome = save.getOption("biome");
        this.uiScreen.drawQueue.setString("sandboxMapBiomeText", biome.text);
        this.uiScreen.drawQueue.setString("sandboxMapBiomeIcon", biome.icon);

        MapOption terrain = save.getOption("terrain");
        this.uiScreen.drawQueue.setString("sandboxMapTerrainText", terrain.text);
        this.uiScreen.drawQueue.setString("sandboxMapTerrainIcon", terrain.icon);

        MapOption features = save.getOption("features");
        this.uiScreen.drawQueue.setString("sandboxMapFeaturesText", features.text);
        this.uiScreen.drawQueue.setString("sandboxMapFeaturesIcon", features.icon);

        MapOption gamestyle = save.getOption("gamestyle");
        this.uiScreen.drawQueue.setString("sandboxMapGameStyleText", gamestyle.text);
        this.uiScreen.drawQueue.setString("sandboxMapGameStyleIcon", gamestyle.icon);

        this.uiScreen.drawQueue.setBoolean("showMenuSandboxBg", true);
        this.uiScreen.drawQueue.setBoolean("showMenuSandbox", true);
    }

    @Override
    public final void onValueChanged (Node component, String property, String newValue) {
        MathUtil.log("UI event: " + property + " " + newValue); // property = event name
        if (property.equals("onClickNextMission")) {
            // The panel number is a float in the model; it only steps forward while it is below
            // the last index, so at the last of 5 missions (4) it stays 4 and hasNext turns false.
            float missionNumber = this.uiScreen.drawQueue.getFloat("missionPanelNum");
            if (missionNumber < Config2.instance.currentCampaign.missionCount() - 1) {
                missionNumber += 1;
            }
            this.uiScreen.drawQueue.setFloat("missionPanelNum", missionNumber);

            Config2 save = Config2.instance;
            // The float is truncated to int to pick the mission, which becomes the current mission
            // after clamping.
            int mission = (int) this.uiScreen.drawQueue.getFloat("missionPanelNum");
            Campaign campaign = save.currentCampaign;
            Mission mission2 = campaign.currentMission;
            mission2 = campaign.getMission(MathUtil.clamp(mission, campaign.missionCount()));
            campaign.currentMission = mission2;

            this.uiScreen.drawQueue.setBoolean("hasPrevious", missionNumber > 0.0f);
            this.uiScreen.drawQueue.setBoolean("hasNext", missionNumber < Config2.instance.currentCampaign.missionCount() - 1);
        } else if (property.equals("onClickPreviousMission")) {
            float missionNumber = this.uiScreen.drawQueue.getFloat("missionPanelNum");
            // It only steps back while above 0, so the first mission stays at 0 and hasPrevious
            // turns false.
            if (missionNumber > 0.0f) {
                missionNumber -= 1;
            }
            this.uiScreen.drawQueue.setFloat("missionPanelNum", missionNumber);

            Config2 save = Config2.instance;
            int mission = (int) this.uiScreen.drawQueue.getFloat("missionPanelNum");
            Campaign campaign = save.currentCampaign;
            Mission mission2 = campaign.currentMission;
            mission2 = campaign.getMission(MathUtil.clamp(mission, campaign.missionCount()));
            campaign.currentMission = mission2;

            this.uiScreen.drawQueue.setBoolean("hasPrevious", missionNumber > 0.0f);
            this.uiScreen.drawQueue.setBoolean("hasNext", missionNumber < Config2.instance.currentCampaign.missionCount() - 1);
        } else if (property.equals("onClickRestart")) {
            // Only opens the confirmation dialog; onAcceptRestartMission shares the play path
            // below.
            this.uiScreen.drawQueue.setBoolean("showDialogRestartMission", true);
        } else if (property.equals("onClickPlay") || property.equals("onAcceptRestartMission")) {
            // Play and accepted restart both start a new World with no save data; a locked mission
            // starts nothing, but the dialog is still closed.
            if (!Config2.instance.currentCampaign.currentMission.locked) {
                ((AudioPlayer) this.host.audio).stopMusic();
                World level = new World(Config2.instance.currentCampaign.name, Config2.instance.currentCampaign.currentMission.name, null, null, false);
                LoadingScreen progressBar = new LoadingScreen(level);
                this.stateMachine.nextScreen = progressBar;
            }
            this.uiScreen.drawQueue.setBoolean("showDialogRestartMission", false);
        } else if (property.equals("onDenyRestartMission")) {
            this.uiScreen.drawQueue.setBoolean("showDialogRestartMission", false);
        } else if (property.equals("onClickResume")) {
            if (!Config2.instance.currentCampaign.currentMission.locked) {
                // Uses the same <campaign>_<mission>.sav name that attach checks for hasSave.
                String mapName = Config2.instance.currentCampaign.name + "_" + Config2.instance.currentCampaign.currentMission.name + ".sav";

                String json = GameServices.readCompressedFile(mapName);
                // A null or empty file and an exception while constructing the World both end in
                // the corrupted-savegame warning and keep the menu open.
                if (json != null && !json.equals("")) {
                    try {
                        ((AudioPlayer) this.host.audio).stopMusic();

                        World level = new World(Config2.instance.currentCampaign.name, Config2.instance.currentCampaign.currentMission.name, json, null, false);
                        LoadingScreen loadingScreen = new LoadingScreen(level);
                        this.stateMachine.nextScreen = loadingScreen;
                    } catch (Exception e) {
                        MathUtil.log("EXC corrupted savegame" + e);
                        this.uiScreen.drawQueue.setBoolean("showCorruptedSavegame", true);
                    }
                } else {
                    this.uiScreen.drawQueue.setBoolean("showCorruptedSavegame", true);
                }
            }
        } else if (property.equals("onClickCloseMenu")) {
            this.hideAllMenus();
            this.uiScreen.drawQueue.setBoolean("showMenuHome", true);
        } else if (property.equals("onClickPlayCampaigns")) {
            this.hideAllMenus();
            this.uiScreen.drawQueue.setBoolean("showMenuCampaigns", true);
        } else if (property.equals("onClickSelectCampaign")) {
            // param = campaign
            this.selectCampaign(newValue);
        } else if (property.equals("onCloseMenuChooseMission")) {
            this.hideAllMenus();
            this.uiScreen.drawQueue.setBoolean("showMenuCampaigns", true);
            this.uiScreen.drawQueue.setBoolean("showMenuChooseMission", false);
        } else if (property.equals("onClickExitGame")) {
            MainActivity activity = (MainActivity) this.host.activity;
            activity.finish();
        } else if (property.equals("onClickOpenGift")) {
            // Finds the list item for the current mission and the GiftAnimation child named
            // animation in it.
            ListNode scene = (ListNode) this.uiScreen.findScene("missionList").getItem(Config2.instance.currentCampaign.currentMission.index);
            GiftAnimation gift = (GiftAnimation) scene.findChild("animation");

            // A second click on a finished gift returns to the campaigns list; a click on an
            // unlocked, unfinished one claims its reward, saves the config, fades the music and
            // restarts the animation from frame 0.
            if (gift.finished) {
                this.hideAllMenus();
                this.uiScreen.drawQueue.setBoolean("showMenuCampaigns", true);
                this.uiScreen.drawQueue.setBoolean("showMenuChooseMission", false);
            } else if (!Config2.instance.currentCampaign.currentMission.locked) {
                this.uiScreen.playEffect("wow");

                Mission currentMission = Config2.instance.currentCampaign.currentMission;
                Config2 config = currentMission.config;
                Reward reward = (Reward) config.rewards.map.get(currentMission.name);
                // The reward is marked claimed only when the config has one under the mission's
                // name, but the mission is marked rewarded either way.
                if (reward != null) {
                    reward.claimed = true;
                }
                currentMission.rewarded = true;
                config.save();

                AudioPlayer audioPlayer = (AudioPlayer) this.host.audio;
                audioPlayer.getClass();
                try {
                    // The fade settings are applied before setVolume; any exception here is only
                    // logged, so the gift still plays.
                    audioPlayer.fading = true;
                    audioPlayer.fadeTime = 3.5f;
                    audioPlayer.setVolume(0.875f, 0.0f);
                } catch (Exception e) {
                    MathUtil.log("EXC " + e);
                }

                gift.frame = 0;
                gift.finished = false;
            }
        } else if (property.equals("onClickRailopedia")) {
            this.hideAllMenus();
            this.uiScreen.drawQueue.setBoolean("showRailropedia", true);
        } else if (property.equals("onClickRailropediaItem")) {
            ((AudioPlayer) this.host.audio).stopMusic();
            // Builds a MapScreen for the railropedia scenario named by newValue, in in-menu mode,
            // and hands it to a LoadingScreen.
            MapScreen m = new MapScreen();
            m.animator = new Animator(true);
            m.scale = new ScaledValueFunction(3);
            m.startZoom = 0.5f;
            m.scenarioDir = "Railropedia";
            m.scenarioName = newValue;
            m.inMenu = true;
            m.grid = new ResourceGrid();

            ResourceFile gameConfig = JsonArray.openAsset("game/config.json");
            DataMap assets = new DataMap();
            assets.parse(gameConfig.readText());
            // After the text is parsed, data is cleared so the ResourceFile no longer holds the
            // raw contents.
            gameConfig.data = null;
            Context2 world = new Context2(null, assets, m.animator, m.scale);
            m.world = world;

            // The camera is built from the world and the build helper from the camera, so the
            // world must exist first.
            Camera2 camera = new Camera2(m.world);
            m.camera = camera;
            m.buildHelper = new BuildHelper(camera);

            ElementRegistry screen = new ElementRegistry(true, m.scale);
            m.registry = screen;
            // The map screen becomes the listener, so UI events of the new registry go to it
            // rather than to this menu.
            m.registry.listener = m;

            EntityFactory model = m.registry.drawQueue;
            Animator animation = new Animator(0);
            animation.world = m.world;
            animation.model = model;
            animation.active = false;
            new Vec4();
            new Vec4();
            animation.color = new Vec4(1.0f, 0.0f, 0.0f, 0.0f);
            m.animation = animation;

            m.hud = new Hud(assets);
            m.openMainMenu();

            EntityFactory objects = m.registry.drawQueue;

            // Seeds the named objects, flags and defaults that the map's UI binds to, before
            // closeMenusToMain and the screen switch.
            objects.setObject(m.world, "map");
            objects.setObject(m.camera.view, "camera");
            objects.setObject(m.world.trains.editTrain, "editTrain");
            objects.setObject(null, "selectedStation");
            objects.setObject(null, "selectedStationInfo");
            objects.setString("trainPriceColor", "white");

            objects.setBoolean("showBuildingInfoOverlay", true);
            objects.setBoolean("showBuildingLinksOverlay", true);
            objects.setBoolean("showBedRock", true);

            objects.setBoolean("showWinning", false);
            objects.setBoolean("showTrainStats1", false);
            objects.setBoolean("showFollowRefRight", false);
            objects.setBoolean("showFollowRefLeft", false);

            objects.setFloat("stationRotation", 0.5f);
            objects.setBoolean("fastspeed", false);
            objects.setFloat("dayTime", 0.5f);
            objects.setString("selectedBridge", "steel_bridge");

            objects.setBoolean("enableMoney", true);
            objects.setBoolean("enableResearch", true);
            objects.setBoolean("enableBridges", true);

            objects.setBoolean("showUndo", false);
            objects.setBoolean("showTrainStats0", true);
            m.closeMenusToMain();

            LoadingScreen loadingScreen = new LoadingScreen(m);
            this.stateMachine.nextScreen = loadingScreen;
        } else if (property.equals("onClickSandbox")) {
            // The package buttons are refreshed first so that both branches show current
            // ownership. With no saved sandboxes, the slot list is skipped and the new-map editor
            // opens on reset settings.
            this.updateSandboxButtons();

            if (Config2.instance.sandboxes.list.size() > 0) {
                this.hideAllMenus();
                this.uiScreen.drawQueue.setBoolean("showMenuSandboxBg", true);
                this.uiScreen.drawQueue.setBoolean("showMenuSandboxSlots", true);
            } else {
                this.sandboxSave.reset();
                this.uiScreen.drawQueue.setFloat("selectedSandbox", -1);
                this.hideAllMenus();
                this.showSandboxMapInfo();
            }
        } else if (property.equals("onClickAcceptSandbox")) {
            ((AudioPlayer) this.host.audio).stopMusic();

            Config2 save = Config2.instance;
            // Names the new map from a timestamp, and adds and saves it before its settings are
            // filled; the config is saved again once the settings are final.
            String mapName = "sandbox" + MathUtil.timestamp();
            MapData saveData = new MapData(mapName);
            save.sandboxes.add(saveData);
            save.save();
            save.saveCount++;

            MapData save1 = this.sandboxSave;
            MapData saveData1 = saveData;
            // Clears the new map's settings and copies every key from the editor's sandboxSave, so
            // only the edited values remain.
            saveData1.settings.map.clear();

            Mesh save1Map = save1.settings;
            StringList keys = save1Map.keys();
            for (int j = 0; j < keys.list.size(); j = j + 1) {
                String key = keys.get(j);
                saveData1.settings.put(key, save1Map.get(key));
            }

            // replace every "random" setting with one of its concrete options
            Mesh saveMap = saveData1.settings;
            // Each value equal to random is replaced by the value of an option drawn with
            // MathUtil.randomInt(1, size - 1), so index 0 of the option list is never picked. put
            // replaces existing keys, so the key list does not grow during the loop.
            for (int j = 0; j < saveMap.keys().list.size(); j = j + 1) {
                String key = saveMap.keys().get(j);
                String value = saveMap.get(key);
                if (value.equals("random")) {
                    ObjectList options = (ObjectList) saveData1.options.map.get(key);
                    int valueNum = MathUtil.randomInt(1, options.list.size() - 1);
                    value = ((MapOption) options.list.get(valueNum)).value;
                    saveData1.settings.put(key, value);
                }
            }

            Config2.instance.save();
            saveData1.launch(this.stateMachine);
        } else if (property.equals("onClickCancelSandbox")) {
            // Cancel returns to the slot list when sandboxes exist and to the home panel
            // otherwise.
            if (Config2.instance.sandboxes.list.size() > 0) {
                this.updateSandboxButtons();
                this.hideAllMenus();
                this.uiScreen.drawQueue.setBoolean("showMenuSandboxBg", true);
                this.uiScreen.drawQueue.setBoolean("showMenuSandboxSlots", true);
            } else {
                this.hideAllMenus();
                this.uiScreen.drawQueue.setBoolean("showMenuHome", true);
            }
        } else if (property.equals("onClickSelectSandbox")) {
            // param = id
            Config2 save = Config2.instance;
            // newValue must be a decimal slot index; parseInt throws on anything else. launch
            // reports success; on failure the corrupted-savegame warning shows and the music keeps
            // playing.
            int mapNumber = Integer.parseInt(newValue);
            int param = mapNumber;
            MapData sandbox = (MapData) save.sandboxes.list.get(param);
            if (sandbox != null) {
                if (sandbox.launch(this.stateMachine)) {
                    ((AudioPlayer) this.host.audio).stopMusic();

                    Config2.instance.save();
                } else {
                    MathUtil.log("ERROR corrupted sandbox");
                    this.uiScreen.drawQueue.setBoolean("showCorruptedSavegame", true);
                }
            }
        } else if (property.equals("onClickNewSandbox")) {
            this.sandboxSave.reset();
            this.uiScreen.drawQueue.setFloat("selectedSandbox", -1);
            this.hideAllMenus();
            this.showSandboxMapInfo();
        } else if (property.equals("onClickReturnToSandbox")) {
            this.showSandboxMapInfo();
        } else if (property.equals("onClickSandboxConfig")) {
            // param = config parameter
            this.hideAllMenus();
            // Stores which setting the config panel is editing; onClickSandboxSetConfig receives
            // the chosen value.
            this.uiScreen.drawQueue.setString("sandboxConfigParam", newValue);
            this.uiScreen.drawQueue.setBoolean("showMenuSandboxBg", true);
            this.uiScreen.drawQueue.setBoolean("showMenuSandboxConfig", true);
        } else if (property.equals("onClickSandboxSetConfig")) {
            // param = parameter / value
            this.hideAllMenus();
            // newValue has the form key/value; for example, size/2 splits into size and 2. A value
            // with no slash leaves param[1] out of range and throws.
            String[] param = newValue.split("/");
            this.sandboxSave.settings.put(param[0], param[1]);
            this.showSandboxMapInfo();
        } else if (property.equals("onClickDeleteSandbox")) {
            this.uiScreen.drawQueue.setBoolean("showDialogDeleteSandbox", true);
            // The index is stored when the dialog opens, because the accept event carries no
            // parameter.
            this.sandboxDeleteIndex = Integer.parseInt(newValue);
        } else if (property.equals("onAcceptDeleteSandbox")) {
            Config2 save = Config2.instance;
            int sandboxNum = this.sandboxDeleteIndex;
            MapData sandbox = (MapData) save.sandboxes.list.get(sandboxNum);
            Config2 save2 = Config2.instance;

            // Deletes the slot's image and its Sandbox_<id>.sav and Sandbox_<id>.orig.sav files
            // from the tagA directory; File.delete just returns false for files that do not exist.
            sandbox.reset();

            String mapImageName = sandbox.imageFileName();
            String mapImageNameFile = JsonArray.tagA;
            new File(mapImageNameFile, mapImageName).delete();

            String mapName = StringUtil.concat(new StringBuilder("Sandbox_"), sandbox.id, ".sav");
            String mapNamePath = JsonArray.tagA;
            new File(mapNamePath, mapName).delete();

            String mapNameOrig = StringUtil.concat(new StringBuilder("Sandbox_"), sandbox.id, ".orig.sav");
            String mapPathOrig = JsonArray.tagA;
            new File(mapPathOrig, mapNameOrig).delete();

            // The list entry is removed and the config saved only after the files are gone.
            save2.sandboxes.remove(sandbox);
            save2.save();

            // With slots left, only the dialog closes; with none left, the new-map editor opens,
            // as onClickSandbox does for an empty list.
            if (Config2.instance.sandboxes.list.size() > 0) {
                this.uiScreen.drawQueue.setBoolean("showDialogDeleteSandbox", false);
            } else {
                sandbox.reset();
                this.uiScreen.drawQueue.setFloat("selectedSandbox", -1);
                this.hideAllMenus();
                this.showSandboxMapInfo();
            }
        } else if (property.equals("onDenyDeleteSandbox")) {
            this.uiScreen.drawQueue.setBoolean("showDialogDeleteSandbox", false);
        } else if (property.equals("onClickToggleAudio")) {
            // Unlike video and game settings, audio is saved the moment it is toggled. Turning it
            // off mutes effects and stops and resets the MediaPlayer; if the player throws, for
            // example from an illegal state, it is recreated.
            Config2.instance.audio = !Config2.instance.audio;
            Config2.instance.save();
            this.uiScreen.drawQueue.setBoolean("audio", Config2.instance.audio);

            if (Config2.instance.audio) {
                SoundManager.instance.muted = false;

                AudioPlayer audioPlayer = (AudioPlayer) this.host.audio;
                audioPlayer.playMusic("music1", true);
            } else {
                SoundManager.instance.muted = true;
                AudioPlayer audioPlayer = (AudioPlayer) this.host.audio;
                MediaPlayer player = audioPlayer.player;
                try {
                    player.stop();
                    player.reset();
                    audioPlayer.currentTrack = "";
                } catch (Exception e) {
                    audioPlayer.recreatePlayer();
                }
            }
        } else if (property.equals("onClickVideo")) {
            // Reloads the pending video fields from Config2, dropping unaccepted edits. Because
            // hideAllMenus has just cleared showVideoSettings, the toggle below always sets it
            // true.
            this.screenMode = Config2.instance.screenMode;
            this.screenResolution = Config2.instance.screenResolution;
            this.imageQuality = Config2.instance.imageQuality;
            this.shadowsQuality = Config2.instance.shadowsQuality;
            this.applySettingsToUi();
            this.hideAllMenus();
            EntityFactory stats = this.uiScreen.drawQueue;
            stats.setBoolean("showVideoSettings", !stats.getBoolean("showVideoSettings"));
        } else if (property.equals("onClickLang")) {
            // The language panel is toggled the same way, so it also always opens.
            this.applySettingsToUi();
            this.hideAllMenus();
            EntityFactory stats = this.uiScreen.drawQueue;
            stats.setBoolean("showLangSettings", !stats.getBoolean("showLangSettings"));
        } else if (property.equals("onClickSetLanguage")) {
            // param = language
            Config2.instance.setLanguage(newValue);
            // The language takes effect through Config2 and is saved at once, then the menu
            // returns home.
            Config2.instance.save();
            this.hideAllMenus();
            this.uiScreen.drawQueue.setBoolean("showMenuHome", true);
        } else if (property.equals("onClickSettings")) {
            // The pending game settings are reloaded from Config2, and the panel opens through the
            // same clear-then-toggle pattern.
            this.saveBattery = Config2.instance.fpsLimit;
            this.autosaveEnabled = Config2.instance.autosave;
            this.applySettingsToUi();
            this.hideAllMenus();
            EntityFactory stats = this.uiScreen.drawQueue;
            stats.setBoolean("showGameSettings", !stats.getBoolean("showGameSettings"));
        } else if (property.equals("onAcceptVideoSettings")) {
            Config2 save = Config2.instance;
            int mode = this.screenMode;
            int resolution = this.screenResolution;
            int image = this.imageQuality;
            int shadows = this.shadowsQuality;
            // Copies the pending video settings into the config and saves them. The activity is
            // then finished and relaunched from the package's launch intent, so the saved values
            // are read by a fresh start.
            save.screenMode = mode;
            save.screenResolution = resolution;
            save.imageQuality = image;
            save.shadowsQuality = shadows;
            save.save();

            MainActivity activity = (MainActivity) this.host.activity;
            activity.finish();

            Intent intent = activity.getBaseContext().getPackageManager().getLaunchIntentForPackage(activity.getBaseContext().getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);

        } else if (property.equals("onAcceptGameSettings")) {
            Config2 save = Config2.instance;
            boolean battery = this.saveBattery;
            boolean autosave = this.autosaveEnabled;
            // Game settings are saved without a restart, and the menu returns home.
            save.fpsLimit = battery;
            save.autosave = autosave;
            save.save();

            this.hideAllMenus();
            this.uiScreen.drawQueue.setBoolean("showMenuHome", true);
        } else if (property.equals("onClickAutosave")) {
            // Only the pending value changes; Config2 is untouched until onAcceptGameSettings.
            this.autosaveEnabled = !this.autosaveEnabled;
            this.applySettingsToUi();
        } else if (property.equals("onClickFpsLimit")) {
            this.saveBattery = !this.saveBattery;
            this.applySettingsToUi();
        } else if (property.equals("onClickScreenMode")) {
            Config2 save = Config2.instance;
            int setting = this.screenMode;
            save.getClass();
            // Cycles 0 -> 1 -> 0; for example, 1 + 1 = 2 exceeds 1, so it wraps to 0.
            this.screenMode = setting + 1 <= 1 ? setting + 1 : 0;
            this.applySettingsToUi();
        } else if (property.equals("onClickScreenResolution")) {
            Config2 save = Config2.instance;
            int setting = this.screenResolution;
            save.getClass();
            // Cycles 0 -> 1 -> 2 -> 3 -> 0, which shows 50%, 75%, native, 25%.
            this.screenResolution = setting + 1 <= 3 ? setting + 1 : 0;
            this.applySettingsToUi();
        } else if (property.equals("onClickImageQuality")) {
            Config2 save = Config2.instance;
            int setting = this.imageQuality;
            save.getClass();
            // Cycles 0 -> 1 -> 2 -> 0.
            this.imageQuality = setting + 1 <= 2 ? setting + 1 : 0;
            this.applySettingsToUi();
        } else if (property.equals("onClickShadowsQuality")) {
            Config2 save = Config2.instance;
            int setting = this.shadowsQuality;
            save.getClass();
            // Cycles 0 -> 1 -> 2 -> 3 -> 0, ending with none before wrapping to good.
            this.shadowsQuality = setting + 1 <= 3 ? setting + 1 : 0;
            this.applySettingsToUi();
        } else if (property.equals("onClickCorruptedSavegameWarning")) {
            this.uiScreen.drawQueue.setBoolean("showCorruptedSavegame", false);
        } else if (property.equals("onClickPurchase")) {
            // Both purchase entries open the same panel; only purchaseFromSandbox differs, which
            // decides where closing returns.
            this.purchaseFromSandbox = false;
            this.hideAllMenus();
            this.openPurchase(newValue);
        } else if (property.equals("onClickPurchaseFromSandbox")) {
            this.purchaseFromSandbox = true;
            this.hideAllMenus();
            this.openPurchase(newValue);
        } else if (property.equals("onClickClosePurchase")) {
            this.hideAllMenus();
            if (this.purchaseFromSandbox) {
                this.uiScreen.drawQueue.setBoolean("showMenuSandbox", true);
                this.uiScreen.drawQueue.setBoolean("showMenuSandboxBg", true);
            } else {
                this.uiScreen.drawQueue.setBoolean("showMenuCampaigns", true);
            }

        } else if (property.equals("onClickPurchaseItem")) {
            // Starts a store purchase for the product id in newValue, under the same AssetCache
            // lock as setSize. Products that are unknown or have no details are skipped.
            MathUtil.log("PURCHASE:" + newValue);
            AssetCache iab = (AssetCache) Config2.instance.saveState.owner;
            iab.getClass();
            try {
                synchronized (iab) {
                    Purchase item = (Purchase) ((Mesh) iab.products).map.get(newValue);
                    if (item != null && item.details != null) {
                        ArrayList prodarray = new ArrayList<>();
                        TaggedHolder builder = new TaggedHolder('\0', 2);
                        builder.payload = item.details;
                        // The offer token is attached only when the product has an offer and that
                        // offer has a token.
                        if (item.details.getOffer() != null) {
                            item.details.getOffer().getClass();
                            String offerToken = item.details.getOffer().offerToken;
                            if (offerToken != null) {
                                builder.extra = offerToken;
                            }
                        }
                        if ((ProductInfo) builder.payload == null) {
                            throw new NullPointerException("ProductDetails is required for constructing ProductDetailsParams.");
                        }
                        prodarray.add(new ProductParams(builder));
                        TaggedHolder paramsBuilder = new TaggedHolder('\0', 1);
                        ScreenWidthFlag responseListener2 = new ScreenWidthFlag();
                        responseListener2.useScreenWidth = true;
                        paramsBuilder.extra = responseListener2;
                        paramsBuilder.payload = new ArrayList<>(prodarray);
                        Animator obj = paramsBuilder.buildProductParams();
                        // A response code of 0 means the purchase flow opened. Any other code
                        // marks the item with state 2, which setSize turns into the error panel,
                        // and deletes the file named by the item's identifier in the tagA
                        // directory.
                        RequestMessage billingResult = ((BillingConnection) iab.client).launchPurchase(MainActivity.instance, obj);
                        if (billingResult.responseCode == 0) {
                            MathUtil.log("BILLING: PURCHASE LAUNCH");
                        } else {
                            MathUtil.log("BILLING: CANT LAUNCH PURCHASE: " + billingResult.responseCode);
                            item.state = 2; // error
                            String identifier = item.identifier;
                            // Delete purchase active file on error
                            try {
                                String tagA = JsonArray.tagA;
                                new File(tagA, identifier).delete();
                            } catch (Exception e) {
                                MathUtil.log("BILLING: Can't clear db " + identifier);
                            }
                            // For code 7 the item is also reset and purchases are restored from
                            // the store.
                            if (billingResult.responseCode == 7) {
                                item.reset();
                                iab.restorePurchases();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                MathUtil.log("BILLING: Exc purchase");
            }
            // Whatever the outcome, and even when opened from the sandbox, the menu returns to the
            // campaigns list.
            this.hideAllMenus();
            this.uiScreen.drawQueue.setBoolean("showMenuCampaigns", true);

        } else if (property.equals("onClickPurchaseError")) {
            this.uiScreen.drawQueue.setBoolean("showPurchaseError", false);
        } else if (property.equals("onClickFeedback")) {
            // The feedback menu is an overlay that hideAllMenus does not clear, so it stays open
            // until its close event.
            this.uiScreen.drawQueue.setBoolean("showFeedbackMenu", true);
        } else if (property.equals("onClickSendToBlog")) {
            try {
                // A failure to start the browser, for example when no app handles the intent, is
                // shown as a message on the UI thread.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse("http://www.studio.example/blog"));
                MainActivity.instance.startActivity(browserIntent);
            } catch (Exception e) {
                String message = "Railroads 2: Can't send feedback (err:" + e.getMessage() + ")";
                MainActivity.instance.runOnUiThread(new MessageRunnable(6, message));
            }
        } else if (property.equals("onClickSendComment")) {
            try {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse("http://www.studio.example/contact"));
                MainActivity.instance.startActivity(browserIntent);
            } catch (Exception e) {
                String message = "Railroads 2: Can't send feedback (err:" + e.getMessage() + ")";
                MainActivity.instance.runOnUiThread(new MessageRunnable(6, message));
            }
        } else if (property.equals("onClickSendBugReport")) {
            this.uiScreen.drawQueue.setBoolean("showFeedbackWait", true);
            // draw builds and sends the archive when this count reaches 1.
            this.feedbackWaitFrames = 10; // frames to wait before the report is built
        } else if (property.equals("onClickCloseFeedbackMenu")) {
            this.uiScreen.drawQueue.setBoolean("showFeedbackMenu", false);
        } else if (property.equals("onClickRestorePurchases")) {
            // Restore is requested and its dialog opens at once; the dialog does not wait for the
            // store's answer.
            this.hideAllMenus();
            this.uiScreen.drawQueue.setBoolean("showFeedbackMenu", false);
            AssetCache iab = (AssetCache) Config2.instance.saveState.owner;
            iab.restorePurchases();
            this.uiScreen.drawQueue.setBoolean("showDialogRestorePurchases", true);
        } else if (property.equals("onExitDialogRestorePurchases")) {
            this.uiScreen.drawQueue.setBoolean("showDialogRestorePurchases", false);
            // Home is shown without another hideAllMenus, since the panels were already cleared
            // when the dialog opened.
            this.uiScreen.drawQueue.setBoolean("showMenuHome", true);
        }
    }

    @Override
    public final void onCreate () {
        // Reloads the cached UI render resources.
        this.uiScreen.renderState.cache.reload();
    }

    @Override
    public final void stop () {
        // Releases the UI registry when the screen stops.
        this.uiScreen.release();
    }
}
