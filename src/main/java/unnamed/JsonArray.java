/*
 * Multi-role adapter in which the constructor fixes a numeric type tag and an untyped value. Each
 * interface method casts value to the class its role expects, so calling a method meant for
 * another role throws ClassCastException. The roles include particle-emitter control, menu
 * callbacks over a host or handler, JSON-array accessors over an ArrayWrap, UI binders for
 * research, refuel and industry panels, and profile-installer result logging. The static loaders
 * read entries from the packed asset file through the FontStore held by sInstance, which must be
 * set before either loader is called.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.text.method.KeyListener;
import android.text.method.NumberKeyListener;
import android.util.Log;
import android.view.MenuItem;

import androidx.profileinstaller.ProfileInstallReceiver;

import com.telrafen.MainActivity;

import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.zip.Inflater;

public class JsonArray implements MenuCallback, FloatConsumer, VectorConsumer, OnMenuActionListener, ValueSupplier, Lifecycle, ViewBinder, Callback4 {

    public static String cachedKey;
    public static String cachedTag;
    public static JsonArray sInstance;

    // selects which role this instance plays in the shared methods below
    public final int type;
    /**
     * Its runtime class depends on the constructor that ran. The particle constructor stores a
     * ParticleEmitter, the no-argument one an ArrayWrap, and the Host one a TaggedHolder or a
     * nested JsonArray.
     */
    public Object value;

    /**
     * Builds a spark emitter with hard-coded defaults and then overwrites most of them from the
     * "sparks" definition. It registers the emitter with the manager before storing it here.
     */
    public JsonArray(BillingManager manager, TrainConsist consist) {
        this.type = 12;
        ParticleEmitter pe = new ParticleEmitter();
        pe.consist = consist;
        new Vector4();
        pe.manager = manager;
        pe.position = new Vector4();
        pe.direction = new Vector4(0.0F, 1.0F, 0.0F, 0.0F);
        pe.speed = 6e-06F;
        pe.growth = 1.2e-06F;
        pe.spread = 9e-07F;
        pe.maxAge = 2E06F;
        pe.particleSize = 0.2F;
        pe.emitterSize = 0.1F;
        pe.particles = new ObjectList();
        pe.velocity = new Vector4();
        pe.offset = new Vector4();
        pe.emissionRate = 30.0F;
        pe.color = new Float4();
        pe.axis = new Vector4(1.0F, 0.0F, 0.0F, 0.0F);
        pe.lifetime = 1E06F;
        pe.burstCount = 10;
        // The manager's definitions must be a FontStore containing a "sparks" JsonObject. If the
        // entry is missing, the next call throws NullPointerException.
        JsonObject sparks = (JsonObject) ((FontStore) manager.definitions).entries.get("sparks");
        // Reading "period" discards the result, so that key only has to be readable.
        sparks.getFloat("period");
        pe.direction = sparks.getVector("speedDirection");
        pe.speed = sparks.getFloat("speed");
        pe.maxAge = sparks.getFloat("maxAge");
        pe.spread = sparks.getFloat("dispersion");
        pe.growth = sparks.getFloat("growth");
        pe.particleSize = sparks.getFloat("particleSize");
        pe.emitterSize = sparks.getFloat("emitterSize");
        ((ObjectList) manager.emitters).add(pe);
        this.value = pe;
        new Float4(100.0F, 100.0F, 100.0F, 0.0F);
        // reset only clears active, so a new emitter starts stopped until start is called.
        this.reset();
    }

    /**
     * Returns the entry's stored bytes exactly as they sit at offset x with length y. It never
     * inflates them, unlike loadBuffer. An unknown name gives a null entry, whose field access
     * throws inside the try, so the error is logged and null is returned.
     */
    public static byte[] readAssetBytes(String entryName) {
        // If sInstance is null this line throws outside the try, so the exception reaches the
        // caller rather than the error log.
        Vec3i entryInfo = (Vec3i) (((FontStore) sInstance.value).entries.get(entryName));
        try {
            InputStream inputStream = MainActivity.instance.getAssets().open("assets.pkg", 1);
            inputStream.skip(entryInfo.x);
            byte[] buffer = new byte[entryInfo.y];
            inputStream.read(buffer);
            inputStream.close();
            return buffer;
        } catch (Exception e) {
            ComponentBase.error("INVALID RESOURCE: " + entryName + " " + e);
            return null;
        }
    }

    /**
     * Opens the packed asset file at the entry's offset x and returns a little-endian reader over
     * y bytes. Entries with a packed size z of 0 or more are inflated from z compressed bytes into
     * a y-byte buffer first.
     */
    public static BinaryReader loadBuffer(String entryName) {
        Vec3i entryInfo = (Vec3i) (((FontStore) sInstance.value).entries.get(entryName));
        try {
            int size = entryInfo.z;
            int offset = entryInfo.x;
            int length = entryInfo.y;
            InputStream inputStream;
            ByteBuffer byteBuffer;
            // a negative packed size marks an entry stored without compression
            if (size >= 0) {
                inputStream = MainActivity.instance.getAssets().open("assets.pkg", 1);
                inputStream.skip(offset);
                byte[] compressedData = new byte[size];
                inputStream.read(compressedData);
                inputStream.close();
                // The output buffer is sized to the unpacked length y. For example, an entry with
                // z = 400 and y = 1000 reads 400 bytes and inflates them into 1000.
                byte[] decompressedData = new byte[length];
                Inflater inflater = new Inflater();
                inflater.setInput(compressedData, 0, size);
                inflater.inflate(decompressedData);
                // end releases the Inflater's native memory at once instead of waiting for garbage
                // collection.
                inflater.end();
                byteBuffer = ByteBuffer.wrap(decompressedData);
                // Multi-byte values in the package are read little-endian in both branches.
                byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
                byteBuffer.position(0);
                return new BinaryReader(length, 3, byteBuffer);
            }

            inputStream = MainActivity.instance.getAssets().open("assets.pkg", 1);
            inputStream.skip(offset);
            byte[] buffer = new byte[length];
            inputStream.read(buffer);
            inputStream.close();
            byteBuffer = ByteBuffer.wrap(buffer);
            byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
            byteBuffer.position(0);
            return new BinaryReader(length, 3, byteBuffer);
        } catch (Exception e) {
            ComponentBase.error("INVALID RESOURCE: " + entryName + " " + e);
            return null;
        }
    }

    /**
     * Returns NumberKeyListener and KeyListenerWrapper instances unchanged, so wrapping never
     * nests, and returns null for null. Any other listener is wrapped in a new KeyListenerWrapper.
     */
    public KeyListener wrapKeyListener(KeyListener listener) {
        if (!(listener instanceof NumberKeyListener)) {
            if (listener instanceof KeyListenerWrapper) {
                return listener;
            } else if (listener == null) {
                return null;
            } else {
                return listener instanceof NumberKeyListener ? listener : new KeyListenerWrapper(listener);
            }
        } else {
            return listener;
        }
    }

    @Override
    public void onMenuVisibility(MenuEntry menu, boolean allMenusAreClosing) {
        if (menu instanceof ActionItem) {
            ((ActionItem) menu).parentMenu.getRootMenu().close(false);
        }
        MenuCallback callback = ((MenuHost) this.value).callback;
        if (callback != null) {
            callback.onMenuVisibility(menu, allMenusAreClosing);
        }
    }

    @Override
    public boolean onOpenSubMenu(MenuEntry menu) {
        MenuHost host = (MenuHost) this.value;
        if (menu != host.menu) {
            Entity item = ((ActionItem) menu).item;
            MenuCallback callback = host.callback;
            if (callback != null) {
                return callback.onOpenSubMenu(menu);
            }
        }
        return false;
    }

    @Override
    public void onMenuItemClick(MenuEntry entry, MenuItem item) {
        ((MenuHandler) this.value).handler.removeCallbacksAndMessages(entry);
    }

    /**
     * The element must be an ObjectWrap. Its reference is stored in a new JsonObject wrapper.
     */
    public JsonObject getJsonObject(int index) {
        JsonObject value = new JsonObject();
        value.data = (ObjectWrap) ((ArrayWrap) this.value).get(index);
        return value;
    }

    /**
     * Does nothing when the state is unchanged. On any change it first unregisters the helper's
     * init callback from FeatureFlags under the write lock, so concurrent readers never see the
     * list mid-edit. Enabling then attaches the current defaults to the target. The value chain is
     * this.value, a JsonArray, then a TaggedHolder, as the Host constructor builds it.
     */
    public void setEnabled(boolean enabled) {
        EditTextUtils helper = (EditTextUtils) ((TaggedHolder) ((JsonArray) this.value).value).secondary;
        if (helper.enabled != enabled) {
            if (helper.initCallback != null) {
                FeatureFlags flags = FeatureFlags.getInstance();
                InitCallback callback = helper.initCallback;
                Checks.checkNotNull(callback, "initCallback cannot be null");
                ReentrantReadWriteLock lock = flags.lock;
                lock.writeLock().lock();
                try {
                    flags.initCallbacks.remove(callback);
                } finally {
                    // The unlock sits in finally so a failing remove cannot leave the lock held.
                    lock.writeLock().unlock();
                }
            }

            helper.enabled = enabled;
            if (enabled) {
                EditTextUtils.attach(helper.target, FeatureFlags.getInstance().getDefaults());
            }
        }
    }

    /**
     * Booleans and numbers are turned into text, so 3 gives "3" and true gives "true". Null is
     * returned as null. Any other non-String element throws ClassCastException.
     */
    public String getString(int index) {
        Object item = ((ArrayWrap) this.value).get(index);
        if (item instanceof Boolean) {
            item = item.toString();
        } else if (item instanceof Number) {
            item = item.toString();
        }

        return (String) item;
    }

    /**
     * String elements are parsed through BigDecimal, so "1.5" gives 1.5f. A null element throws
     * NullPointerException when it is unboxed.
     */
    public float getFloat(int index) {
        Object item = ((ArrayWrap) this.value).get(index);
        if (item == null) {
            return (Float) null;
        } else {
            if (item instanceof String) {
                item = new BigDecimal((String) item);
            }

            return ((Number) item).floatValue();
        }
    }

    /**
     * Strings go through BigDecimal and intValue drops the fraction, so "2.9" gives 2. A null
     * element throws NullPointerException when it is unboxed.
     */
    public int getInt(int index) {
        Object item = ((ArrayWrap) this.value).get(index);
        if (item == null) {
            return (Integer) null;
        } else {
            if (item instanceof String) {
                item = new BigDecimal((String) item);
            }

            return ((Number) item).intValue();
        }
    }

    public JsonArray(Runnable runnable) {
        this.type = 21;
        // The copy-on-write list lets callers iterate while other code adds or removes items.
        this.value = new CopyOnWriteArrayList<>();
        new HashMap<>();
    }

    @Override
    public void pause() {
        ((ParticleEmitter) this.value).active = false;
    }

    @Override
    public Object get() {
        switch(this.type) {
            case 11:
                Attributes attributes = new Attributes(
                    (Context) ((JsonArray) this.value).value, new AppUtils(21), new GameServices(20), 8
                );
                return attributes;
            default:
                return this.value;
        }
    }

    public JsonArray(TextContext context) {
        this.type = 14;
        this.value = new CompatEditTextHelper(context);
    }

    /**
     * Type 13 wraps the host in a TaggedHolder. Any other type stores a nested type-13 JsonArray,
     * which gives the two-level chain that setEnabled walks.
     */
    public JsonArray(Host host, int type) {
        this.type = type;
        switch(type) {
            case 13:
                this.value = new TaggedHolder(host);
                break;
            default:
                this.value = new JsonArray(host, 13);
        }
    }

    public JsonArray(com.google.android.gms.common.internal.a client) {
        this.type = 9;
        // Fails fast with NullPointerException so onResult never sees a null client.
        Objects.requireNonNull(client);
        this.value = client;
    }

    public JsonArray(ServiceHost host, GameServices services) {
        this.type = 4;
        this.value = host;
    }

    /**
     * Starts an empty array that the getString, getInt, getFloat and getJsonObject accessors read
     * from.
     */
    public JsonArray() {
        this.type = 23;
        this.value = new ArrayWrap();
    }

    /**
     * The visibility, scale, mode, count and rate setters have empty bodies, so these calls are
     * accepted and have no effect.
     */
    @Override
    public void setVisible(boolean visible) {
    }

    @Override
    public void setScale(float scale) {
    }

    @Override
    public void setMode(int mode) {
    }

    @Override
    public void setMaxCount(int count) {
    }

    @Override
    public void stop() {
        ((ParticleEmitter) this.value).active = false;
    }

    @Override
    public void reset() {
        ((ParticleEmitter) this.value).active = false;
    }

    @Override
    public void setRate(int index, float rate) {
    }

    @Override
    public void accept(Vector4 vector) {
        ((ParticleEmitter) this.value).setPosition(vector);
    }

    @Override
    public void onResult(Event2 event) {
        boolean success = event.code == 0;
        com.google.android.gms.common.internal.a client = (com.google.android.gms.common.internal.a) this.value;
        if (success) {
            client.l(null, client.w);
        } else {
            ResultHolder holder = client.o;
            if (holder != null) {
                ((FailureListener) holder.callback).onFailed(event);
            }
        }
    }

    @Override
    public void start() {
        ((ParticleEmitter) this.value).active = true;
    }

    public JsonArray(int type, Object value) {
        this.type = type;
        this.value = value;
    }

    @Override
    public void apply(BillingManager manager) {
        ParticleEmitter emitter = (ParticleEmitter) this.value;
        emitter.clear();
        manager.apply(emitter);
    }

    /**
     * Type 8 allocates a short array and any other type an int array. A negative size throws
     * NegativeArraySizeException.
     */
    public JsonArray(int size, int type) {
        this.type = type;
        switch(type) {
            case 8:
                this.value = new short[size];
                break;
            default:
                this.value = new int[size];
        }
    }

    /**
     * Leaves value null, so any method that casts value fails for this instance.
     */
    public JsonArray(int type, byte unused) {
        this.type = type;
    }

    @Override
    public void onMenuChanged(MenuEntry menu, Entity item) {
        MenuHandler menuHandler = (MenuHandler) this.value;
        Handler handler = menuHandler.handler;
        handler.removeCallbacksAndMessages(null);
        ArrayList entries = menuHandler.entries;
        int size = entries.size();
        int index = -1;
        for (int i = 0; i < size; i++) {
            if (menu == ((RequestHolder) entries.get(i)).menu) {
                index = i;
                break;
            }
        }

        if (index == -1) {
            return;
        }

        // The action receives the following holder, or null when the match is last. For example,
        // with 3 entries and a match at 2, index 3 is not below 3, so next is null.
        index++;
        RequestHolder next = index < entries.size() ? (RequestHolder) entries.get(index) : null;
        // The menu is the message token, so onMenuItemClick can cancel this action before its 200
        // ms delay ends.
        handler.postAtTime(new PostedMenuAction(this, next, item, menu), menu, SystemClock.uptimeMillis() + 200L);
    }

    @Override
    public void bindView(Node node, Attributes attributes) {
        switch(this.type) {
            // Research panel. The cost is 1500 per hired engineer, so 4 engineers show "6000".
            // Hiring needs a primary balance of at least 1000.
            case 15: {
                ResearchLoader research = (ResearchLoader) this.value;
                node.setStringProperty("title", research.getResearch(research.name).name);
                node.setBooleanProperty("hasPrevious", research.getResearch(research.name).parent != null);
                node.setStringProperty("availableEngineers", "" + research.getWidth());
                node.setStringProperty("hiredEngineers", "" + research.hiredEngineers);
                node.setStringProperty("engineersCost", "" + research.hiredEngineers * 1500);
                node.setBooleanProperty("canHire", research.context.community.primary.amount >= 1000L);
                node.setBooleanProperty("canFire", research.getWidth() > 0);
                return;
            }
            case 17: {
                RefuelPanel panel = (RefuelPanel) this.value;
                FuelSettings settings = panel.fuelSettings;
                GameStats game = panel.game;
                // The panel's purchase flags come straight from the settings. canPurchase
                // additionally requires the tank to be below capacity.
                boolean dieselDisabled = settings.disablePurchaseDiesel;
                boolean enableDiesel = !dieselDisabled;
                boolean biodieselDisabled = settings.disablePurchaseBiodiesel;
                boolean enableBiodiesel = !biodieselDisabled;
                // The node must be a UiLoader or the cast throws. All properties below are set
                // only when a station, its rail link and its burner all exist, and otherwise the
                // node keeps its old values.
                Node ui = (UiLoader) node;
                Station station = (Station) attributes.getAttribute("selectedStation");
                if (station != null) {
                    RailLink link = station.getRailLink();
                    if (link != null) {
                        DieselBurner tank = link.burner;
                        if (tank != null) {
                            // The missing volume is truncated before pricing. For a capacity of
                            // 50, a level of 20.5 and a unit price of 10, (int) 29.5 is 29, so the
                            // price is 290.
                            int dieselPrice = (int) (tank.dieselCapacity - tank.diesel) * game.dieselUnitPrice;
                            int biodieselPrice = (int) (tank.biodieselCapacity - tank.biodiesel) * game.biodieselUnitPrice;
                            // The percentage is truncated. In the same example, 20.5 × 100 / 50
                            // gives "41%".
                            ui.setStringProperty("dieselPercent", (int) (tank.diesel * 100.0F / tank.dieselCapacity) + "%");
                            ui.setStringProperty("dieselValue", (int) tank.diesel + " kL");
                            ui.setStringProperty("biodieselPercent", (int) (tank.biodiesel * 100.0F / tank.biodieselCapacity) + "%");
                            ui.setBooleanProperty("canPurchaseDiesel", !dieselDisabled && tank.diesel < tank.dieselCapacity);
                            ui.setStringProperty("biodieselValue", (int) tank.biodiesel + " kL");
                            ui.setStringProperty("dieselPrice", "" + dieselPrice);
                            ui.setStringProperty("biodieselPrice", "" + biodieselPrice);
                            ui.setBooleanProperty("canPurchaseBioDiesel", !biodieselDisabled && tank.biodiesel < tank.biodieselCapacity);
                            ui.setStringProperty("refuelingSpeed", (int) tank.refuelingSpeed + " kL/s");
                            // Compares the full refill price against the primary balance, so a
                            // partial purchase is not considered.
                            ui.setBooleanProperty("enoughMoneyDiesel", dieselPrice <= game.primary.amount);
                            ui.setBooleanProperty("enoughMoneyBiodiesel", biodieselPrice <= game.primary.amount);
                            ui.setBooleanProperty("enablePurchaseDiesel", enableDiesel);
                            ui.setBooleanProperty("enablePurchaseBiodiesel", enableBiodiesel);
                        }
                    }
                }
                return;
            }
            default: {
                GameStats game = (GameStats) this.value;
                Node ui = (UiLoader) node;
                // The selectedIndustry attribute must be present, or getStorage throws
                // NullPointerException.
                Station station = (Station) attributes.getAttribute("selectedIndustry");
                Storage storage = station.getStorage();
                Combatant demand1 = storage.getDemand(0);
                Combatant demand2 = storage.getDemand(1);
                Combatant demand3 = storage.getDemand(2);
                // All red flags are reset to false first, so flags from a previously shown
                // industry do not carry over.
                ui.setBooleanProperty("showPowerAllocation", false);
                ui.setBooleanProperty("isDemand1Red", false);
                ui.setBooleanProperty("isDemand2Red", false);
                ui.setBooleanProperty("isDemand3Red", false);
                if (demand1 == null) {
                    ui.setBooleanProperty("showDemand1", false);
                } else {
                    ui.setStringProperty("demand1Text", demand1.getCargo().label);
                    ui.setStringProperty("demand1Icon", demand1.getCargo().icon);
                    ui.setBooleanProperty("showDemand1", true);
                    // Only the first demand is checked for power. A power demand turns red when
                    // the city grid is unpowered, and shows its rate × 500000 formatted as MW
                    // instead of a stock count.
                    if (!demand1.getCargo().isPower()) {
                        if (game.showStockPlus) {
                            // With showStockPlus, 12 in stock out of 40 shows "12/40+". Without
                            // it, the same stock shows "12/40".
                            ui.setStringProperty("demand1Stock", demand1.getStock() + "/" + demand1.getCapacity() + "+");
                        } else {
                            ui.setStringProperty("demand1Stock", demand1.getStock() + "/" + demand1.getCapacity());
                        }
                        // A non-power demand turns red only when production is stopped and its
                        // stock is 0.
                        if (!storage.isProducing() && demand1.getStock() == 0) {
                            ui.setBooleanProperty("isDemand1Red", true);
                        }
                    } else {
                        ui.setBooleanProperty("isDemand1Red", !station.getCity().powerGrid.powered);
                        ui.setStringProperty("demand1Stock", Scene.formatPower(demand1.getRate() * 500000) + " MW");
                    }
                }
                if (demand2 == null) {
                    ui.setBooleanProperty("showDemand2", false);
                } else {
                    ui.setBooleanProperty("showDemand2", true);
                    ui.setStringProperty("demand2Text", demand2.getCargo().label);
                    ui.setStringProperty("demand2Icon", demand2.getCargo().icon);
                    if (game.showStockPlus) {
                        ui.setStringProperty("demand2Stock", demand2.getStock() + "/" + demand2.getCapacity() + "+");
                    } else {
                        ui.setStringProperty("demand2Stock", demand2.getStock() + "/" + demand2.getCapacity());
                    }
                    if (!storage.isProducing() && demand2.getStock() == 0) {
                        ui.setBooleanProperty("isDemand2Red", true);
                    }
                }
                if (demand3 == null) {
                    ui.setBooleanProperty("showDemand3", false);
                } else {
                    ui.setBooleanProperty("showDemand3", true);
                    ui.setStringProperty("demand3Text", demand3.getCargo().label);
                    ui.setStringProperty("demand3Icon", demand3.getCargo().icon);
                    if (game.showStockPlus) {
                        ui.setStringProperty("demand3Stock", demand3.getStock() + "/" + demand3.getCapacity() + "+");
                    } else {
                        ui.setStringProperty("demand3Stock", demand3.getStock() + "/" + demand3.getCapacity());
                    }
                    if (!storage.isProducing() && demand3.getStock() == 0) {
                        ui.setBooleanProperty("isDemand3Red", true);
                    }
                }
                Supply supply1 = storage.getSupply(0);
                Supply supply2 = storage.getSupply(1);
                Supply supply3 = storage.getSupply(2);
                // Becomes true when any non-power supply has stock at or above capacity. It is
                // shown only when production has stopped.
                boolean warehouseFull;
                if (supply1 != null) {
                    ui.setBooleanProperty("showSupply", true);
                    ui.setStringProperty("supplyText", supply1.getCargo().label);
                    ui.setStringProperty("supplyIcon", supply1.getCargo().icon);
                    ui.setBooleanProperty("showSupplyStock", true);
                    if (!supply1.getCargo().isPower()) {
                        ui.setStringProperty("supplyStock", supply1.getStock() + "/" + supply1.getCapacity());
                    } else if (station.getPowerCompany() != null) {
                        int trainsPower = station.getPowerCompany().getTrainsPower();
                        // A power supply shows the company's cities power plus trains power as one
                        // MW total.
                        ui.setStringProperty("supplyStock", Scene.formatPower(station.getPowerCompany().getCitiesPower() + trainsPower) + " MW");
                    }
                    ui.setBooleanProperty("isRed", false);
                    if (supply1.getStock() == supply1.getCapacity() && !storage.isProducing()) {
                        ui.setBooleanProperty("isRed", true);
                    }
                    // A power supply is also red when its company has zero power available, even
                    // if production is running.
                    if (supply1.getCargo().isPower() && station.getPowerCompany() != null && station.getPowerCompany().getAvailablePower() == 0) {
                        ui.setBooleanProperty("isRed", true);
                    }
                    warehouseFull = !supply1.getCargo().isPower() && supply1.getStock() >= supply1.getCapacity();
                } else {
                    // With no first supply the slot stays visible but has blank text and no stock.
                    // Its icon depends on whether coalcoin is enabled.
                    ui.setBooleanProperty("showSupply", true);
                    ui.setStringProperty("supplyText", "");
                    if (game.coalcoinEnabled) {
                        ui.setStringProperty("supplyIcon", "coalcoin");
                    } else {
                        ui.setStringProperty("supplyIcon", "nothing");
                    }
                    ui.setBooleanProperty("showSupplyStock", false);
                    warehouseFull = false;
                }
                if (supply2 != null) {
                    ui.setBooleanProperty("showSupply2", true);
                    ui.setStringProperty("supplyText2", supply2.getCargo().label);
                    ui.setStringProperty("supplyIcon2", supply2.getCargo().icon);
                    ui.setStringProperty("supplyStock2", supply2.getStock() + "/" + supply2.getCapacity());
                    ui.setBooleanProperty("isRed2", false);
                    if (supply2.getStock() == supply2.getCapacity() && !storage.isProducing()) {
                        ui.setBooleanProperty("isRed2", true);
                    }
                    // The second and third supplies can only raise warehouseFull and never clear
                    // it.
                    if (!supply2.getCargo().isPower() && supply2.getStock() >= supply2.getCapacity()) {
                        warehouseFull = true;
                    }
                } else {
                    ui.setBooleanProperty("showSupply2", false);
                }
                if (supply3 != null) {
                    ui.setBooleanProperty("showSupply3", true);
                    ui.setStringProperty("supplyText3", supply3.getCargo().label);
                    ui.setStringProperty("supplyIcon3", supply3.getCargo().icon);
                    ui.setStringProperty("supplyStock3", supply3.getStock() + "/" + supply3.getCapacity());
                    ui.setBooleanProperty("isRed3", false);
                    if (supply3.getStock() == supply3.getCapacity() && !storage.isProducing()) {
                        ui.setBooleanProperty("isRed3", true);
                    }
                    if (!supply3.getCargo().isPower() && supply3.getStock() >= supply3.getCapacity()) {
                        warehouseFull = true;
                    }
                } else {
                    ui.setBooleanProperty("showSupply3", false);
                }
                ui.setBooleanProperty("showNoProduction", !storage.isProducing());
                if (!storage.isProducing()) {
                    // When production is running the warning is always hidden, whatever the stock
                    // levels.
                    ui.setBooleanProperty("showWarehouseFullWarning", warehouseFull);
                } else {
                    ui.setBooleanProperty("showWarehouseFullWarning", false);
                }
                if (station.getPowerCompany() != null) {
                    ui.setBooleanProperty("showPowerAllocation", true);
                    ui.setBooleanProperty("showLowStockWarning", station.getPowerCompany().isLowStock());
                    // Low stock forces isRed on again, after the supply checks above have set it.
                    if (station.getPowerCompany().isLowStock()) {
                        ui.setBooleanProperty("isRed", true);
                    }
                    ui.setStringProperty("trainsPower", Scene.formatPower(station.getPowerCompany().getTrainsPower()) + " MW");
                    ui.setStringProperty("citiesPower", Scene.formatPower(station.getPowerCompany().getCitiesPower()) + " MW");
                    ui.setStringProperty("trainsReservedPower", Scene.formatPower(station.getPowerCompany().getTrainsReservedPower()) + " MW");
                    ui.setStringProperty("citiesReservedPower", Scene.formatPower(station.getPowerCompany().getCitiesReservedPower()) + " MW");
                    ui.setStringProperty("monthlyCost", station.getPowerCompany().getMonthlyCost() + "/" + Translations.get("months"));
                    // Reserving and releasing both cost the reservation step × 5 per month. A step
                    // of 20 shows "+100/" and "-100/" followed by the translated "month".
                    ui.setStringProperty("addedCost", "+" + station.getPowerCompany().getReservationStep() * 5 + "/" + Translations.get("month"));
                    ui.setStringProperty("releasedCost", "-" + station.getPowerCompany().getReservationStep() * 5 + "/" + Translations.get("month"));
                    ui.setBooleanProperty("canReserve", station.getPowerCompany().canReserve());
                    ui.setBooleanProperty("canRelease", station.getPowerCompany().canRelease());
                    ui.setStringProperty("name", station.getPowerCompany().getName());
                    ui.setStringProperty("slogan", station.getPowerCompany().getSlogan());
                    ui.setStringProperty("logo", station.getPowerCompany().getLogo());
                } else {
                    ui.setBooleanProperty("showPowerAllocation", false);
                }
                return;
            }
        }
    }

    @Override
    public final void onEvent(int event, Object data) {
        String eventStr;
        switch(event) {
            case 1:
                eventStr = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                eventStr = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                eventStr = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                eventStr = "RESULT_NOT_WRITABLE";
                break;
            case 5:
                eventStr = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                eventStr = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                eventStr = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                eventStr = "RESULT_PARSE_EXCEPTION";
                break;
            case 9:
            default:
                eventStr = "";
                break;
            case 10:
                eventStr = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 11:
                eventStr = "RESULT_DELETE_SKIP_FILE_SUCCESS";
        }

        if (event != 6 && event != 7 && event != 8) {
            Log.d("ProfileInstaller", eventStr);
        } else {
            Log.e("ProfileInstaller", eventStr, (Throwable) data);
        }

        ((ProfileInstallReceiver) this.value).setResultCode(event);
    }

    @Override
    public final void onFinished() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }
}
