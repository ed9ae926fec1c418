/*
 * Holds the player's settings, campaign progress, sandboxes and collectibles, and decides which
 * screen follows the main menu or a mission. createGame builds a fresh main-menu screen wrapped in
 * a LoadingScreen, and selectMission picks either that or a BuildController for the next mission,
 * storing the choice in the VehicleSpec's endPoint. updateMissionStatus recomputes locks from
 * achieved flags, saveProgress writes the same fields to appState.json, and loadTranslations
 * replaces the global Translator table from a language file.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.util.AbstractCollection;
import java.util.AbstractMap;

public final class GameSession {
    public static GameSession instance;
    public FontStore cache;
    public boolean modeElectrified;
    public int imageQuality;
    public int shadowsQuality;
    public boolean autoAddSignals;
    public int screenResolution;
    public String language;
    public ObjectList sandboxes;
    public boolean autosave;
    public int screenMode;
    public ObjectList collectibles;
    public boolean audio;
    public boolean japanese;
    public Campaign currentCampaign;
    public boolean fpsLimit;
    public FontStore campaignsById;
    public ObjectList campaigns;
    public SceneController saveState;
    /**
     * Incremented once for each saveProgress call that gets past the file write.
     */
    public int saveCount;

    /**
     * Static, so it needs no session. The UiRenderer and menu screen are wired to each other as
     * listener, the draw queue flags show only the home menu, and campaign and pendingPurchase are
     * stored unchanged on the screen; selectMission passes null for either.
     */
    public static LoadingScreen createGame(VehicleSpec state, final String campaign, final String pendingPurchase) {
        MainMenuScreen mainMenuScreen = new MainMenuScreen();
        mainMenuScreen.stateMachine = state;
        mainMenuScreen.dayTimeProgress = 0.5f;
        mainMenuScreen.graphicsContext = new AssetContext();
        BinaryReader file = Assets.open("game/config.json");
        new JsonObject().parse(file.readString());
        file.buffer = null;
        UiRenderer uiScreen = new UiRenderer(true, null);
        mainMenuScreen.uiScreen = uiScreen;
        uiScreen.listener = mainMenuScreen;
        mainMenuScreen.hideAllMenus();
        Attributes drawQueue = uiScreen.drawQueue;
        drawQueue.setBoolean("showMenuHome", true);
        drawQueue.setBoolean("showFeedbackMenu", false);
        drawQueue.setBoolean("showFeedbackWait", false);
        drawQueue.setString("version", "5.0.4");
        mainMenuScreen.updateSandboxButtons();
        mainMenuScreen.startMission = campaign;
        mainMenuScreen.pendingPurchase = pendingPurchase;
        mainMenuScreen.mvpMatrix = new Matrix4();
        mainMenuScreen.scaleMatrix = new Matrix4();
        mainMenuScreen.orthoMatrix = new Matrix4();
        mainMenuScreen.sandboxSave = new Sandbox("");
        return new LoadingScreen(mainMenuScreen);
    }

    /**
     * An unknown campaign id returns to the plain menu. Otherwise the mission at missionId's index
     * plus one is fetched: if none comes back, or it is a "gift", the menu opens on this campaign;
     * else a BuildController starts it. Finishing index 2 thus loads index 3.
     */
    public final void selectMission(final VehicleSpec vehicleSpec, final String campaignId, final String missionId) {
        Campaign campaign = (Campaign) this.campaignsById.entries.get(campaignId);
        if (campaign == null) {
            vehicleSpec.endPoint = createGame(vehicleSpec, null, null);
            return;
        }
        Mission next = campaign.getMission(((Mission) campaign.missionsById.entries.get(missionId)).index + 1);
        if (next == null || next.type.equals("gift")) {
            vehicleSpec.endPoint = createGame(vehicleSpec, campaign.id, null);
            return;
        }
        vehicleSpec.endPoint = new LoadingScreen(new BuildController(campaign.id, next.id, null, null, false));
    }

    /**
     * Mission 0 of each non-empty campaign is unlocked, and each later mission unlocks only if its
     * immediate predecessor is achieved, so flags [true, false, false] unlock missions 0 and 1 and
     * lock 2. currentMission ends on the last index unlocked, passed through clampIndex.
     */
    public final void updateMissionStatus() {
        int n = 0;
        for (int i = 0; i < this.campaigns.items.size(); ++i) {
            final Campaign campaign = (Campaign) this.campaigns.items.get(i);
            if (campaign.missionCount() > 0) {
                campaign.getMission(0).locked = false;
                campaign.currentMission = campaign.getMission(ComponentBase.clampIndex(0, campaign.missionCount()));
                n = 1;
                while (n < campaign.missionCount()) {
                    if (campaign.getMission(n - 1).achieved) {
                        campaign.getMission(n).locked = false;
                        campaign.currentMission = campaign.getMission(ComponentBase.clampIndex(n, campaign.missionCount()));
                    }
                    else {
                        campaign.getMission(n).locked = true;
                    }
                    ++n;
                }
            }
        }
    }

    /**
     * One JSON document with settings, campaigns keyed by id holding missions keyed by id with
     * their achieved flag, sandboxes as an array of names only, and collectibles keyed by id with
     * the enabled flag stored under "enable"; the full text is written to appState.json.
     */
    public final void saveProgress() {
        final ObjectList sandboxes = this.sandboxes;
        final ObjectList collectibles = this.collectibles;
        final JsonObject jsonObject = new JsonObject();
        AbstractMap settings = new JsonObject2();
        settings.put("screenMode", this.screenMode);
        settings.put("screenResolution", this.screenResolution);
        settings.put("imageQuality", this.imageQuality);
        settings.put("shadowsQuality", this.shadowsQuality);
        settings.put("audio", this.audio);
        settings.put("fpsLimit", this.fpsLimit);
        settings.put("autosave", this.autosave);
        settings.put("autoAddSignals", this.autoAddSignals);
        settings.put("modeElectrified", this.modeElectrified);
        settings.put("language", this.language);
        jsonObject.values.put("settings", settings);
        AbstractMap campaignsJson = new JsonObject2();
        for (int n = 0; n < this.campaigns.items.size(); ++n) {
            final AbstractMap campaignJson = new JsonObject2();
            final Campaign campaign = (Campaign) this.campaigns.items.get(n);
            final AbstractMap missionsJson = new JsonObject2();
            for (int j = 0; j < campaign.missionCount(); ++j) {
                final AbstractMap missionJson = new JsonObject2();
                missionJson.put("achieved", campaign.getMission(j).achieved);
                missionsJson.put(campaign.getMission(j).id, missionJson);
            }
            campaignJson.put("missions", missionsJson);
            campaignsJson.put(((Campaign) this.campaigns.items.get(n)).id, campaignJson);
        }
        jsonObject.values.put("campaigns", campaignsJson);
        AbstractCollection sandboxesJson = new JsonArray();
        for (int n2 = 0; n2 < sandboxes.items.size(); ++n2) {
            final AbstractMap sandboxJson = new JsonObject2();
            sandboxJson.put("name", ((Sandbox) sandboxes.items.get(n2)).name);
            sandboxesJson.add(sandboxJson);
        }
        jsonObject.values.put("sandboxes", sandboxesJson);
        AbstractMap collectiblesJson = new JsonObject2();
        for (int n3 = 0; n3 < collectibles.items.size(); ++n3) {
            final AbstractMap collectibleJson = new JsonObject2();
            collectibleJson.put("enable", ((Collectible) collectibles.items.get(n3)).enabled);
            collectiblesJson.put(((Collectible) collectibles.items.get(n3)).id, collectibleJson);
        }
        jsonObject.values.put("collectibles", collectiblesJson);
        GameServices.writeTextFile("appState.json", jsonObject.toJson());
        ++this.saveCount;
    }

    /**
     * The language is stored before the file is opened, so it changes even if loading fails. The
     * file holds a short entry count followed by that many string pairs; a count of zero or less
     * leaves the new table empty.
     */
    public final void loadTranslations(final String language) {
        this.language = language;
        final FontStore translationCache = Translator.translationCache;
        ComponentBase.log("LOAD TRANSLATIONS: " + language);
        Translator.translationCache = new FontStore(3);
        final String s = "ui/i18n/";
        final BinaryReader file = Assets.open(s + language);
        final short short1 = ((ByteBuffer) file.buffer).getShort();
        ComponentBase.log("LOAD I18N " + language + " " + short1);
        for (int i = 0; i < short1; ++i) {
            // Java evaluates arguments left to right, so the first string read is the key and the
            // second its translation.
            Translator.translationCache.put(file.readString(), file.readString());
        }
        this.japanese = this.language.equals("ja");
    }
}
