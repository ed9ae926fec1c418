/*
 * Collects several helpers behind one class whose int type field selects what bindView does.
 * drawStyledText and drawLabel turn a marked-up string into a list of text and sprite widgets.
 * isGoogleSignature and getMatchingCertificate compare a package's signing certificates with known
 * sets. unbindSafely and bindServiceTracked wrap service binding. init creates the shared instance
 * at most once under the class lock, after ComponentBase.init, and secondaryInstance is a
 * ready-made type 2 object. bindView copies game-state values from props into named string and
 * boolean properties of a node, with one screen layout per type value.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;
import android.util.Log;

import java.util.Arrays;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

public class AppUtils implements ViewBinder, LabelDrawer, GameListener {

    /**
     * Filled in by init the first time it runs while this is still null.
     */
    public static AppUtils instance;
    public static volatile AppUtils volatileInstance;

    public static final Object lock = new Object();

    public static final AppUtils secondaryInstance = new AppUtils(2);

    /**
     * Selects the bindView branch: 4, 5, 9, 10, 11, 15 and 18 each have their own case. Every
     * other value, such as 0 from init, 1 from the no-arg constructor, 2 and 6, falls through to
     * the station view in default.
     */
    public final int type;

    public AppUtils() {
        this.type = 1;
        new ConcurrentHashMap<>();
    }

    /**
     * varName is the text itself; it becomes one TextLabel in font bold.<layoutName> or
     * regular.<layoutName>. An empty run adds nothing, so callers can flush their pending buffer
     * without checking it first.
     */
    public static void drawStyledText(SpriteBatch spriteBatch, Attributes props, float positionX, float positionY, ObjectList objectList, String varName, String layoutName, boolean isBold, String color) {
        if (varName.length() == 0) return;
        TextLabel text = new TextLabel();
        if (isBold) {
            text.setStringProperty("font", "bold." + layoutName);
        } else {
            text.setStringProperty("font", "regular." + layoutName);
        }
        text.setStringProperty("text", varName);
        text.setStringProperty("color", color);
        // The label is updated at the given position before it is added to the list.
        text.update(spriteBatch, props, positionX, positionY);
        objectList.add(text);
    }

    /**
     * ComponentBase.init runs on every call. The attach and the creation of the shared type 0
     * instance happen only while instance is still null, and that test sits inside the class lock
     * so concurrent callers build it once.
     */
    public static void init(Context context) {
        ComponentBase.init(context);
        synchronized (AppUtils.class) {
            if (instance == null) {
                ContextSetup.attach(context);
                AppUtils _instance = new AppUtils(0);
                context.getApplicationContext();
                instance = _instance;
            }
        }
    }

    /**
     * Returns true when any certificate in the package's signing history equals an entry of the
     * chosen signature set; null package info gives false.
     */
    public static final boolean isGoogleSignature(PackageInfo packageInfo) {
        boolean shouldUseRelease;
        if (packageInfo != null) {
            // Play Store and Play services packages use the release set only when installed as
            // system or updated system apps, and otherwise the debug set. Every other package uses
            // the release set.
            if ("com.android.vending".equals(packageInfo.packageName) || "com.google.android.gms".equals(packageInfo.packageName)) {
                ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                // 129 = FLAG_SYSTEM | FLAG_UPDATED_SYSTEM_APP
                shouldUseRelease = applicationInfo != null && (applicationInfo.flags & 129) != 0;
            } else {
                shouldUseRelease = true;
            }
            try {
                SignatureSet set = shouldUseRelease ? SignatureSets.releaseSet : SignatureSets.debugSet;
                int sdkInt = Build.VERSION.SDK_INT;
                CertificateHistory certificateHistory;
                // Before API 28 only the legacy signatures array is read. Exactly one signer is
                // needed; zero or several signers give an empty history.
                if (sdkInt < 28) {
                    Signature[] signatures = packageInfo.signatures;
                    byte[] signatureBytes = null;
                    if (signatures != null && signatures.length == 1) {
                        signatureBytes = signatures[0].toByteArray();
                    }
                    if (signatureBytes != null) {
                        ReadOnlyListIterator emptyIterator = SignatureSet.emptyIterator;
                        // The single certificate is null-checked and wrapped in a one-element
                        // history.
                        Object[] elements = {signatureBytes};
                        ArrayChecks.checkElementsNotNull(1, elements);
                        certificateHistory = new CertificateHistory(1, elements);
                    } else {
                        ReadOnlyListIterator emptyIterator = SignatureSet.emptyIterator;
                        certificateHistory = CertificateHistory.EMPTY;
                    }
                } else {
                    if (sdkInt < 28) {
                        throw new IllegalStateException();
                    }
                    SigningInfo signingInfo = packageInfo.signingInfo;
                    // From API 28 the signing certificate history is used. Several signers or a
                    // missing history give an empty history instead.
                    if (signingInfo != null && !signingInfo.hasMultipleSigners()
                            && signingInfo.getSigningCertificateHistory() != null) {
                        ReadOnlyListIterator emptyIterator = SignatureSet.emptyIterator;
                        // Starts with room for four certificates and grows only when a fifth
                        // arrives.
                        Object[] elements = new Object[4];
                        Signature[] history = signingInfo.getSigningCertificateHistory();
                        int length = history.length;
                        int count = 0;
                        for (int index = 0; index < length; index++) {
                            byte[] certificate = history[index].toByteArray();
                            // grow the backing array as needed, like a list builder
                            int capacity = elements.length;
                            int required = count + 1;
                            if (required < 0) {
                                throw new IllegalArgumentException("cannot store more than Integer.MAX_VALUE elements");
                            }
                            int newCapacity;
                            if (required <= capacity) {
                                newCapacity = capacity;
                            } else {
                                // Growth is about one and a half times plus one. With capacity 4
                                // and a fifth certificate, required is 5 and the new capacity is
                                // 2+4+1 = 7.
                                newCapacity = (capacity >> 1) + capacity + 1;
                                if (newCapacity < required) {
                                    int highestOneBit = Integer.highestOneBit(count);
                                    newCapacity = highestOneBit + highestOneBit;
                                }
                                // An overflowed capacity is clamped to Integer.MAX_VALUE.
                                if (newCapacity < 0) {
                                    newCapacity = Integer.MAX_VALUE;
                                }
                            }
                            if (newCapacity > capacity) {
                                elements = Arrays.copyOf(elements, newCapacity);
                            }
                            elements[count] = certificate;
                            count = required;
                        }
                        certificateHistory = count == 0 ? CertificateHistory.EMPTY : new CertificateHistory(count, elements);
                    } else {
                        ReadOnlyListIterator emptyIterator = SignatureSet.emptyIterator;
                        certificateHistory = CertificateHistory.EMPTY;
                    }
                }
                // An empty history throws here, and the catch below turns that into the fallback
                // check.
                if (certificateHistory.isEmpty()) throw new IllegalArgumentException("Unable to obtain package certificate history.");
                List list = certificateHistory.asList();
                int size = list.size();
                // Each certificate is compared byte for byte with every entry of the set; the
                // first match returns true.
                for (int i = 0; i < size; i++) {
                    byte[] bArr = (byte[]) list.get(i);
                    // A fresh iterator from index 0 is taken for each certificate because the
                    // inner loop uses it up.
                    ReadOnlyListIterator it = set.listIterator(0);
                    while (true) {
                        if (!it.hasNext()) break;
                        if (Arrays.equals(bArr, (byte[]) it.next())) {
                            return true;
                        }
                    }
                }
                return false;
            } catch (IllegalArgumentException unused) {
                // The fallback checks only the legacy single signature. Release mode accepts any
                // known spec; debug mode accepts only the first.
                Log.i("GoogleSignatureVerifier", "package info is not set correctly");
                return (shouldUseRelease ? getMatchingCertificate(packageInfo, SignatureSets.knownSpecs) : getMatchingCertificate(packageInfo, SignatureSets.knownSpecs[0])) != null;
            }
        }
        return false;
    }

    /**
     * Returns the first spec that equals the package's sole signature, or null when there is no
     * signatures array, the array length is not one, or nothing matches. Equality is decided by
     * each spec's equals against a CertificateBytes.
     */
    public static CertificateSpec getMatchingCertificate(PackageInfo packageInfo, CertificateSpec... certificateSpecArr) {
        Signature[] signatureArr = packageInfo.signatures;
        if (signatureArr == null) {
            return null;
        }
        if (signatureArr.length != 1) {
            Log.w("GoogleSignatureVerifier", "Package has more than one signature.");
            return null;
        }
        CertificateBytes certificateBytes = new CertificateBytes(packageInfo.signatures[0].toByteArray());
        for (int i = 0; i < certificateSpecArr.length; i++) {
            if (certificateSpecArr[i].equals(certificateBytes)) {
                return certificateSpecArr[i];
            }
        }
        return null;
    }

    @Override
    public long now() {
        return System.currentTimeMillis();
    }

    // "*" toggles bold text, "[name]" inserts a sprite
    @Override
    public void drawLabel(SpriteBatch spriteBatch, Attributes props, float positionX, float positionY, ObjectList objectList, String text, String layout, int height, String color) {
        // Clears earlier output, then walks the text once, holding the pending run in value. A run
        // is flushed as a text label at a word end, at '*' and at '['. Characters between '[' and
        // ']' form a sprite name. For "*hi*", the first star flushes an empty run, which adds
        // nothing, and turns bold on. The closing star is reached with value empty, because the
        // 'i' ends a word and flushes "hi" in bold.
        objectList.clear();
        spriteBatch.getFont("regular." + layout);
        boolean isBold = false;
        boolean inSprite = false;
        String value = "";
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (inSprite) {
                if (ch != ']') {
                    value = new StringBuilder(value).append(ch).toString();
                    continue;
                }
                // An empty bracket pair adds no sprite. The sprite height is 90% of the line
                // height, so 20 gives 18.
                if (value.length() != 0) {
                    SpriteWidget widget = new SpriteWidget();
                    widget.setStringProperty("name", value);
                    widget.setFloatProperty("height", height * 0.9F);
                    widget.update(spriteBatch, props, positionX, positionY);
                    objectList.add(widget);
                }
                inSprite = false;
                value = "";
            } else if (ch == '*') {
                // The run before the star keeps the old weight; only later text gets the toggled
                // weight.
                drawStyledText(spriteBatch, props, positionX, positionY, objectList, value, layout, isBold, color);
                isBold = !isBold;
                if (isBold) {
                    spriteBatch.getFont("bold." + layout);
                } else {
                    spriteBatch.getFont("regular." + layout);
                }
                value = "";
            } else if (ch == '[') {
                // Text before the bracket is flushed so it does not end up in the sprite name.
                drawStyledText(spriteBatch, props, positionX, positionY, objectList, value, layout, isBold, color);
                value = "";
                inSprite = true;
            } else {
                // A character ends a word unless the next character is among the first 62 entries
                // of BuildInfo.specialChars. The last character of the text always ends one. A '['
                // left unclosed at the end drops its pending name.
                boolean wordEnds = true;
                if (i + 1 < text.length()) {
                    char peekChar = text.charAt(i + 1);
                    for (int j = 0; j < 62; j++) {
                        if (peekChar == BuildInfo.specialChars[j]) {
                            wordEnds = false;
                            break;
                        }
                    }
                }
                value = new StringBuilder(value).append(ch).toString();
                if (wordEnds) {
                    drawStyledText(spriteBatch, props, positionX, positionY, objectList, value, layout, isBold, color);
                    value = "";
                }
            }
        }
    }

    public boolean canInterceptText(CharSequence charSequence) {
        return false;
    }

    /**
     * Swallows IllegalArgumentException, IllegalStateException and NoSuchElementException, so an
     * unbind of an unknown or already released connection does not propagate.
     */
    public void unbindSafely(Context context, ConnectionCallback connectionCallback) {
        try {
            context.unbindService(connectionCallback);
        } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException exception) {
        }
    }

    /**
     * For an explicit component, returns false without binding if that package carries the stopped
     * flag. A package that is not found is ignored and binding goes ahead. On API 29 and up with
     * an executor, the executor-based bind is used; otherwise plain bindService is called with
     * fixed flags.
     */
    public boolean bindServiceTracked(Context context, String str, Intent intent, ConnectionCallback connectionCallback, Executor executor) {
        ComponentName componentName = intent.getComponent();
        if (componentName != null) {
            String packageName = componentName.getPackageName();
            "com.google.android.gms".equals(packageName);
            try {
                // 2097152 = ApplicationInfo.FLAG_STOPPED
                if ((PackageSource.of(context).appContext.getPackageManager().getApplicationInfo(packageName, 0).flags & 2097152) != 0) {
                    Log.w("ConnectionTracker", "Attempted to bind to a service in a STOPPED package.");
                    return false;
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        if (executor == null) {
            executor = null;
        }
        if (Build.VERSION.SDK_INT >= 29 && executor != null) {
            return BindCompat.bindWithExecutor(context, intent, executor, connectionCallback);
        }
        return context.bindService(intent, connectionCallback, 4225);
    }

    @Override
    public void bindView(Node appNode, Attributes props) {
        switch (this.type) {
            case 4: {
                // Fills three columns for balance-sheet periods 0, 1 and 2. Each column gets a
                // period name, cash, trains, property, loan and a formatted total.
                BalanceSheet sheet = ((World) props.get("map")).economy.balanceSheet;
                appNode.setStringProperty("period0", sheet.getPeriodName(0));
                MoneyFormat.setMoneyProperty((ValueHistory) sheet.cash, 0, appNode, "cash0");
                MoneyFormat.setMoneyProperty((ValueHistory) sheet.trains, 0, appNode, "trains0");
                MoneyFormat.setMoneyProperty((ValueHistory) sheet.property, 0, appNode, "property0");
                MoneyFormat.setMoneyProperty((ValueHistory) sheet.loans, 0, appNode, "loan0");
                appNode.setStringProperty("total0", Economy.formatMoney(sheet.getTotal(0)));
                appNode.setStringProperty("period1", sheet.getPeriodName(1));
                MoneyFormat.setMoneyProperty((ValueHistory) sheet.cash, 1, appNode, "cash1");
                MoneyFormat.setMoneyProperty((ValueHistory) sheet.trains, 1, appNode, "trains1");
                MoneyFormat.setMoneyProperty((ValueHistory) sheet.property, 1, appNode, "property1");
                MoneyFormat.setMoneyProperty((ValueHistory) sheet.loans, 1, appNode, "loan1");
                appNode.setStringProperty("total1", Economy.formatMoney(sheet.getTotal(1)));
                appNode.setStringProperty("period2", sheet.getPeriodName(2));
                MoneyFormat.setMoneyProperty((ValueHistory) sheet.cash, 2, appNode, "cash2");
                MoneyFormat.setMoneyProperty((ValueHistory) sheet.trains, 2, appNode, "trains2");
                MoneyFormat.setMoneyProperty((ValueHistory) sheet.property, 2, appNode, "property2");
                MoneyFormat.setMoneyProperty((ValueHistory) sheet.loans, 2, appNode, "loan2");
                appNode.setStringProperty("total2", Economy.formatMoney(sheet.getTotal(2)));
                return;
            }
            case 5: {
                UiLoader view = (UiLoader) appNode;
                // Station, link and sign may each be null; if any is, the property is left unset.
                // Otherwise the text is the sign value, a space, the translated "t" and "/s".
                Structure station = (Structure) props.get("selectedStation");
                if (station != null) {
                    RailLink link = station.getRailLink();
                    if (link != null) {
                        IC sign = link.sign;
                        if (sign != null) {
                            view.setStringProperty("refuelingSpeed", sign.getValue() + " " + Translator.translate("t") + "/s");
                        }
                    }
                }
                return;
            }
            case 9: {
                World world = (World) props.get("map");
                // Each price carries its unit: coal per translated "t", diesel and biodiesel per
                // kL, and electricity per kWh.
                appNode.setStringProperty("coalPrice", world.economy.coalPrice + "/" + Translator.translate("t"));
                Economy economy = world.economy;
                appNode.setStringProperty("dieselPrice", economy.dieselPrice + "/kL");
                appNode.setStringProperty("bioDieselPrice", economy.bioDieselPrice + "/kL");
                appNode.setStringProperty("electricityPrice", economy.electricityPrice + "/kWh");
                return;
            }
            case 10: {
                UiLoader items = (UiLoader) appNode;
                // Requires selectedIndustry to be set, because the agent is used without a null
                // test.
                Agent agent = (Agent) props.get("selectedIndustry");
                items.setStringProperty("text", agent.getName());
                items.setStringProperty("level", "" + agent.details.level);
                items.setBooleanProperty("showClosed", agent.isClosed());
                items.setBooleanProperty("showMeltdown", agent.isMeltdown());
                return;
            }
            case 11:
                // The limit is shown only while the trainlength rule is not disabled.
                appNode.setBooleanProperty("showTrainLenghtLimit", !((World) props.get("map")).economy.timer.world.rules.trainRules.findRule("trainlength").disabled);
                return;
            case 15: {
                // Prices come from the session shop, one for each plain and discounted package id.
                Shop shop = GameSession.instance.shop;
                appNode.setStringProperty("steam_pkg_price", shop.getPrice("steam_pkg"));
                appNode.setStringProperty("diesel_pkg_price", shop.getPrice("diesel_pkg"));
                appNode.setStringProperty("electric_pkg_price", shop.getPrice("electric_pkg"));
                appNode.setStringProperty("disc_steam_pkg_price", shop.getPrice("disc_steam_pkg"));
                appNode.setStringProperty("disc_diesel_pkg_price", shop.getPrice("disc_diesel_pkg"));
                appNode.setStringProperty("disc_electric_pkg_price", shop.getPrice("disc_electric_pkg"));
                appNode.setStringProperty("combo_pkg_price", shop.getPrice("combo_pkg"));
                appNode.setStringProperty("disc_combo_pkg_price", shop.getPrice("disc_combo_pkg"));
                return;
            }
            case 18: {
                // The bridge definition is looked up by the id stored under selectedBridge.
                String bridgeId = props.getString("selectedBridge");
                BridgeDef def = (BridgeDef) ((World) props.get("map")).railways.bridges.entries.get(bridgeId);
                appNode.setStringProperty("name", def.name);
                appNode.setStringProperty("text", def.text);
                return;
            }
            default: {
                // Requires selectedStation and its rail link to be set. The subtext is the
                // connected station's name, or empty when there is none.
                World world = (World) props.get("map");
                UiLoader view = (UiLoader) appNode;
                Structure station = (Structure) props.get("selectedStation");
                RailLink link = station.getRailLink();
                UnitDefinition definition = link.definition;
                Vector4 position = link.position;
                view.setStringProperty("text", definition.name);
                Structure connectedStation = link.next;
                if (connectedStation != null) {
                    view.setStringProperty("subtext", connectedStation.getName());
                } else {
                    view.setStringProperty("subtext", "");
                }
                // canUpgradeStation asks the station's link whether it can accept the world's
                // current capacity.
                view.setBooleanProperty("canUpgradeStation", station.getRailLink().canAccept(world.gameState.capacity));
                view.setBooleanProperty("showWarehouse", link.definition.priority > 0);
                view.setBooleanProperty("showFuelDepot", link.definition.isPassive);
                view.setBooleanProperty("showCoalDepot", link.definition.isFlipped);
                // Power is shown when the link has a power source or findPower finds one.
                view.setBooleanProperty("showPower", link.powerSource != null || link.findPower() != null);
                // Components 0 and 2 of the link position are written back into props as followX
                // and followZ.
                props.setFloat("followX", position.values[0]);
                props.setFloat("followZ", position.values[2]);
                return;
            }
        }
    }

    /**
     * init passes 0 and secondaryInstance passes 2 through this constructor.
     */
    public AppUtils(int i) {
        this.type = i;
    }

    /**
     * The marker only selects this constructor, which sets type to 6.
     */
    public AppUtils(InitMarker initMarker) {
        this.type = 6;
    }
}
