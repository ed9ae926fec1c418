/*
 * Acts as one multi-purpose holder: each constructor fixes kind and fills the three untyped slots
 * primary, secondary and tertiary, and each method casts those slots to what its own constructor
 * stored. The shapes built here include an AndroidX Startup initializer registry, a platform
 * notification builder, a JobScheduler upload scheduler and transport-context builder, a
 * ConstraintLayout-style measurer, a factory for game UI nodes and controllers, a keyed attribute
 * store, styled-attribute and font reading, and an emoji sequence segmenter. Static helpers add
 * span-aware text deletion. A method called on an instance of another shape fails at run time at a
 * cast or dereference, and kind also selects the branch taken in get and toString.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PersistableBundle;
import android.os.Trace;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;

import androidx.core.graphics.drawable.IconCompat;

import com.telrafen.railroads2.R;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.zip.Adler32;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Implements four interfaces through the overridden methods below. The conditional-rule methods
 * resolveFloat, matches and resolveString expect SizeRule objects in all three slots. createRecord
 * and createEntry expect the scene-factory shape, with a ModuleHub in primary and a GameWorld in
 * secondary.
 */
public final class Attributes implements Clock, SizeRule, ValueSupplier, RecordFactory {

    /**
     * Lazily created shared instance returned by getInstance. It is volatile, so a thread that
     * sees it non-null also sees the fields written by the constructor; the double-checked lock
     * depends on this.
     */
    public static volatile Attributes instance;
    /**
     * Monitor held only while getInstance creates the instance. At most one Attributes(Context) is
     * built through that path, even when several threads race on the first call.
     */
    public static final Object lock = new Object();
    /**
     * Shape tag set once by each constructor: 0 startup registry, 3 layout measurer, 9 emoji
     * segmenter, 11 notification builder, 16 styled attributes, 18 billing logger, 20 scene
     * factory, 21 toString helper. The int constructors store whatever the caller passes. get
     * branches on 14 and toString branches on 21.
     */
    public final int kind;
    /**
     * First slot; its type depends on the shape. Examples are the class name for kind 21, the
     * initialized-results map for kind 0, the Notification.Builder for kind 11, the TypedArray for
     * kind 16, and the backend name while this acts as a transport context builder.
     */
    public Object primary;
    /**
     * Second slot. Examples are the sentinel list head for kind 21, the discovered initializer set
     * for kind 0, the NotificationSpec for kind 11, the reused MeasureState for kind 3, and the
     * extras bytes while this acts as a transport context builder.
     */
    public Object secondary;
    /**
     * Third slot. Examples are the application Context for kind 0, the merged extras Bundle for
     * kind 11, the laid-out container for kind 3, the Context for kind 16, and the Priority that
     * build requires while this acts as a transport context builder.
     */
    public Object tertiary;

    /**
     * Builds the toString helper. primary keeps the name printed before the brace, and secondary
     * and tertiary start at the same fresh TaggedHolder head. No values are listed until nodes are
     * linked after that head, because toString starts at the node that follows it.
     */
    public Attributes(String className) {
        this.kind = 21;

        this.secondary = new TaggedHolder('\0', 27);
        this.tertiary = this.secondary;
        this.primary = className;
    }

    /**
     * Builds the startup registry used by initializeFromMetadata and initializeComponent. primary
     * maps each initializer class to the object it created, and secondary collects classes found
     * in manifest metadata. tertiary holds the application context, so the registry does not keep
     * the caller's own context, such as an Activity, alive.
     */
    public Attributes(Context context) {
        this.kind = 0;

        this.tertiary = context.getApplicationContext();
        this.secondary = new HashSet();
        this.primary = new HashMap();
    }

    /**
     * Copies a NotificationSpec into a platform Notification.Builder kept in primary, keeps the
     * spec in secondary and gathers extras in tertiary. Actions are converted first, then spec
     * extras are merged and people and car-extension actions added. Version-specific settings come
     * last, after spec.extras may have gained the car-extension bundle. invisibleActions must be
     * non-null because its size is read unconditionally.
     */
    public Attributes(NotificationSpec spec) {
        this.kind = 11;

        new ArrayList<>();
        // Extras collected for the built notification. Spec extras are merged in, and the
        // car-extension bundle is stored here as a separate copy.
        this.tertiary = new Bundle();

        this.secondary = spec;
        Context context = spec.context;
        ArrayList people = spec.people;
        ArrayList wearableActions = spec.wearableActions;
        ArrayList invisibleActions = spec.invisibleActions;

        Notification.Builder builder;
        // From API 26 the builder is created with the spec's channel id through NotificationApi26.
        // Older platforms use the channel-less constructor.
        if (Build.VERSION.SDK_INT >= 26) {
            builder = NotificationApi26.createBuilder(context, spec.channelId);
            this.primary = builder;
        } else {
            builder = new Notification.Builder(context);
            this.primary = builder;
        }
        Notification notification = spec.notification;

        // Template fields come from the spec's Notification. Flag bits 0x2, 0x8, 0x10 and 0x80
        // feed setOngoing, setOnlyAlertOnce, setAutoCancel and the full-screen flag, with no
        // full-screen intent given. Content info, number and progress are reset, so nothing of
        // them is carried over from the template.
        builder
                .setWhen(notification.when)
                .setSmallIcon(notification.icon, notification.iconLevel)
                .setContent(notification.contentView)
                .setTicker(notification.tickerText, null)
                .setVibrate(notification.vibrate)
                .setLights(notification.ledARGB, notification.ledOnMS, notification.ledOffMS)
                .setOngoing(((notification.flags & 0x2) != 0))
                .setOnlyAlertOnce(((notification.flags & 0x8) != 0))
                .setAutoCancel(((notification.flags & 0x10) != 0))
                .setDefaults(notification.defaults)
                .setContentTitle(spec.contentTitle)
                .setContentText(spec.contentText)
                .setContentInfo(null)
                .setContentIntent(spec.contentIntent)
                .setDeleteIntent(notification.deleteIntent)
                .setFullScreenIntent(null, ((notification.flags & 0x80) != 0))
                .setNumber(0)
                .setProgress(0, 0, false);

        // The Icon cast selects the Icon overload of setLargeIcon; with a null value no large icon
        // is set.
        builder.setLargeIcon((Icon) null);

        builder
                .setSubText(null)
                .setUsesChronometer(false)
                .setPriority(spec.priority);
        // Converts each NotificationAction into a platform action in list order. The count is read
        // once before the loop, and the index is advanced before the element is cast.
        ArrayList actions = spec.actions;
        int actionCount = actions.size();
        int actionIndex = 0;
        while (actionIndex < actionCount) {
            Object element = actions.get(actionIndex);
            actionIndex++;
            NotificationAction notificationAction = (NotificationAction) element;

            IconCompat iconCompat = notificationAction.icon;
            // An action without an IconCompat but with a non-zero resource id gets one built and
            // cached on the action, so the invisible-actions pass below reuses the same object. Id
            // 0 leaves the icon null, and the action is built without one.
            if (iconCompat == null) {
                int iconResId = notificationAction.iconResId;
                if (iconResId != 0) {
                    iconCompat = IconCompat.a(iconResId);
                    notificationAction.icon = iconCompat;
                }
            }
            boolean f = notificationAction.enabled;
            Bundle extras = notificationAction.extras;

            Icon i;
            // The labelled block lets a type -1 icon, which already wraps a platform Icon, leave
            // before the tint steps, so it keeps its own tint. All other types fall through to the
            // tint code.
            convertIcon: {
                if (iconCompat != null) {
                    int type = iconCompat.mType;
                    switch (type) {
                        case -1:
                            i = (Icon) iconCompat.mObj1;
                            break convertIcon;
                        case 1:
                            i = Icon.createWithBitmap((Bitmap) iconCompat.mObj1);
                            break;
                        // A resource icon needs a package. mString1 is used when it is non-empty;
                        // otherwise the part of the resource name in mObj1 before the first colon
                        // is used, so "android:drawable/star" yields "android". The resource id
                        // passed to createWithResource comes from mInt1.
                        case 2: {
                            String resPackage;
                            if (type == -1) {
                                Object platformIcon = iconCompat.mObj1;
                                if (Build.VERSION.SDK_INT >= 28) {
                                    resPackage = PlatformApi.getIconResPackage(platformIcon);
                                } else {
                                    try {
                                        resPackage = (String) platformIcon.getClass().getMethod("getResPackage", null).invoke(platformIcon, null);
                                    } catch (IllegalAccessException iLLegalAccessException) {
                                        Log.e("IconCompat", "Unable to get icon package", iLLegalAccessException);
                                        resPackage = null;
                                    } catch (InvocationTargetException invocationTargetException) {
                                        Log.e("IconCompat", "Unable to get icon package", invocationTargetException);
                                        resPackage = null;
                                    } catch (NoSuchMethodException noSuchMethodException) {
                                        Log.e("IconCompat", "Unable to get icon package", noSuchMethodException);
                                        resPackage = null;
                                    }
                                }
                            } else {
                                // Any type other than 2 on this path is reported through
                                // Log2.unexpectedType and then ends with an exception, so no Icon
                                // is built.
                                if (type != 2) {
                                    Log2.unexpectedType(iconCompat, "called getResPackage() on ");
                                    throw null;
                                }
                                String string1 = iconCompat.mString1;
                                resPackage = string1 != null && !TextUtils.isEmpty(string1)
                                        ? iconCompat.mString1
                                        : ((String) iconCompat.mObj1).split(":", -1)[0];
                            }
                            i = Icon.createWithResource(resPackage, iconCompat.mInt1);
                            break;
                        }
                        // Encoded image data: mInt1 and mInt2 are the offset and length within the
                        // byte array given to createWithData.
                        case 3:
                            byte[] data = (byte[]) iconCompat.mObj1;
                            i = Icon.createWithData(data, iconCompat.mInt1, iconCompat.mInt2);
                            break;
                        case 4:
                            i = Icon.createWithContentUri((String) iconCompat.mObj1);
                            break;
                        // From API 26 the platform builds the adaptive bitmap icon. Below that, a
                        // cropped circular copy is drawn by hand.
                        case 5: {
                            int sdkInt = Build.VERSION.SDK_INT;
                            Object source = iconCompat.mObj1;
                            if (sdkInt >= 26) {
                                i = NotificationApi26.createAdaptiveBitmap((Bitmap) source);
                                break;
                            }
                            // draw a circular crop of the bitmap for older platforms
                            Bitmap bitmap = (Bitmap) source;
                            // The output square is two thirds of the shorter side, truncated: a
                            // 300 by 240 bitmap gives 160 by 160.
                            int integer = (int) (Math.min(bitmap.getWidth(), bitmap.getHeight()) * 0.6666667f);
                            Bitmap bitmap2 = Bitmap.createBitmap(integer, integer, Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(bitmap2);
                            Paint paint = new Paint(3);
                            float f1 = integer * 0.5f;
                            paint.setColor(-16777216);
                            Shader.TileMode mode = Shader.TileMode.CLAMP;
                            Shader bitmapShader = new BitmapShader(bitmap, mode, mode);
                            Matrix matrix = new Matrix();
                            // Shifts the shader so the source centre lands on the square's centre;
                            // for 300 by 240 into 160 the offsets are -70 and -40.
                            matrix.setTranslate(-(bitmap.getWidth() - integer) / 2.0f, -(bitmap.getHeight() - integer) / 2.0f);
                            bitmapShader.setLocalMatrix(matrix);
                            paint.setShader(bitmapShader);
                            // The circle is centred in the square with a radius of half the side
                            // times 0.9166667. That is about 73.3 pixels for a 160 side, leaving a
                            // thin margin outside the circle.
                            canvas.drawCircle(f1, f1, f1 * 0.9166667f, paint);
                            // Detaches the canvas from the output bitmap before the bitmap is
                            // wrapped in an Icon.
                            canvas.setBitmap(null);
                            i = Icon.createWithBitmap(bitmap2);
                            break;
                        }
                        // File-uri icons are turned into a platform Icon here only from API 30.
                        // Earlier platforms need a Context this path does not have, so an
                        // IllegalArgumentException names the uri.
                        case 6:
                            if (Build.VERSION.SDK_INT < 30) {
                                String str = "Context is required to resolve the file uri of the icon: " + iconCompat.getUri();
                                throw new IllegalArgumentException(str);
                            }
                            i = IconUriApi.createWithUri(iconCompat.getUri());
                            break;
                        // Unknown icon types are reported and end with an exception rather than
                        // producing an action without an icon.
                        default:
                            Log2.unknownType("Unknown type");
                            throw null;
                    }
                    // The tint list is copied only when set, and the tint mode only when it
                    // differs from IconCompat's default. Otherwise the platform default stays in
                    // place.
                    ColorStateList colorStateList = iconCompat.mTintList;
                    if (colorStateList != null) {
                        i.setTintList(colorStateList);
                    }
                    PorterDuff.Mode tintMode = iconCompat.mTintMode;
                    if (tintMode != IconCompat.DEFAULT_TINT_MODE) {
                        i.setTintMode(tintMode);
                    }
                } else {
                    i = null;
                }
            }
            CharSequence charSequence = notificationAction.title;
            PendingIntent pendingIntent = notificationAction.actionIntent;
            Notification.Action.Builder actionBuilder = new Notification.Action.Builder(i, charSequence, pendingIntent);
            // Copying the action's extras keeps the compat keys added below out of the action's
            // own bundle; a null bundle starts empty.
            Bundle bundle = (extras != null) ? new Bundle(extras) : new Bundle();
            // allowGeneratedReplies comes from the action's enabled field. It is written as a
            // compat extra and, on API 24 and later, also on the platform builder.
            bundle.putBoolean("android.support.allowGeneratedReplies", f);
            int sdkInt = Build.VERSION.SDK_INT;
            if (sdkInt >= 24) {
                NotificationApi24.setAllowGeneratedReplies(actionBuilder, f);
            }
            // The semantic action is always recorded as 0 in the extras. The API 28, 29 and 31
            // helpers are then called on the action builder for those platform levels.
            bundle.putInt("android.support.action.semanticAction", 0);
            if (sdkInt >= 28) {
                PlatformApi.clearSemanticAction(actionBuilder);
            }
            if (sdkInt >= 29) {
                NotificationApi29.setContextual(actionBuilder);
            }
            if (sdkInt >= 31) {
                NotificationApi31.setAuthenticationRequired(actionBuilder);
            }
            // The showsUserInterface extra is taken from the action's allowGeneratedReplies field;
            // the invisible-action bundles below use the same pairing.
            bundle.putBoolean("android.support.action.showsUserInterface", notificationAction.allowGeneratedReplies);
            actionBuilder.addExtras(bundle);
            ((Notification.Builder) this.primary).addAction(actionBuilder.build());
        }
        // Spec extras are merged into tertiary before the car-extension bundle is added, so that
        // later entry replaces a same-named one from the spec.
        Bundle bundle1 = spec.extras;
        if (bundle1 != null) {
            ((Bundle) this.tertiary).putAll(bundle1);
        }
        ((Notification.Builder) this.primary).setShowWhen(spec.showWhen);
        ((Notification.Builder) this.primary).setLocalOnly(spec.localOnly);
        ((Notification.Builder) this.primary).setGroup(null);
        ((Notification.Builder) this.primary).setSortKey(null);
        ((Notification.Builder) this.primary).setGroupSummary(false);
        ((Notification.Builder) this.primary).setCategory(null);
        ((Notification.Builder) this.primary).setColor(0);
        ((Notification.Builder) this.primary).setVisibility(0);
        ((Notification.Builder) this.primary).setPublicVersion(null);
        ((Notification.Builder) this.primary).setSound(notification.sound, notification.audioAttributes);
        // Below API 28 the wearable list is converted and placed in front of people, and the
        // combined list replaces people. A null wearable list leaves people unchanged. Any
        // wearable entry ends construction with an exception through Log2.fail, so only an empty
        // list gets through.
        if (Build.VERSION.SDK_INT < 28) {
            ArrayList converted;
            if (wearableActions == null) {
                converted = null;
            } else {
                int wearableCount = wearableActions.size();
                converted = new ArrayList<>(wearableCount);
                Iterator iterator = wearableActions.iterator();
                if (iterator.hasNext()) {
                    iterator.next();
                    Log2.fail();
                    throw null;
                }
            }
            if (converted != null) {
                if (people != null) {
                    int convertedCount = converted.size();
                    int total = people.size() + convertedCount;
                    // Converted entries come first and people after them; with an empty converted
                    // list the result is a copy of people.
                    CombinedList combinedList = new CombinedList(total);
                    combinedList.addAll(converted);
                    combinedList.addAll(people);
                    converted = new ArrayList<>(combinedList);
                }
                people = converted;
            }
        }
        // Each person is added as a string in list order; a null or empty list adds none.
        if (people != null && !people.isEmpty()) {
            int peopleCount = people.size();
            int personIndex = 0;
            while (personIndex < peopleCount) {
                Object element = people.get(personIndex);
                personIndex++;
                String str = (String) element;
                ((Notification.Builder) this.primary).addPerson(str);
            }
        }
        // Each invisible action is written into a car-extension bundle under the keys "0", "1" and
        // so on. Each entry holds the icon resource id (0 when absent), title, intent, copied
        // extras with allowGeneratedReplies, showsUserInterface and semantic action 0. spec.extras
        // is created first when needed, so the result can be stored back into it.
        if (invisibleActions.size() > 0) {
            Bundle specExtras = spec.extras;
            if (specExtras == null) {
                specExtras = new Bundle();
                spec.extras = specExtras;
            }
            Bundle bundle2 = specExtras.getBundle("android.car.EXTENSIONS");
            if (bundle2 == null) {
                bundle2 = new Bundle();
            }
            // The copy is taken before invisible_actions is added, and then both bundles receive
            // the same invisible_actions bundle. bundle2 goes back into spec.extras and the copy
            // goes into tertiary.
            Bundle bundle = new Bundle(bundle2);
            Bundle bundle3 = new Bundle();
            for (int i = 0; i < invisibleActions.size(); i++) {
                String str = Integer.toString(i);
                NotificationAction notificationAction = (NotificationAction) invisibleActions.get(i);
                Bundle bundle4 = new Bundle();
                IconCompat iconCompat = notificationAction.icon;
                if (iconCompat == null) {
                    int iconResId = notificationAction.iconResId;
                    if (iconResId != 0) {
                        iconCompat = IconCompat.a(iconResId);
                        notificationAction.icon = iconCompat;
                    }
                }
                Bundle bundle5 = notificationAction.extras;
                // getResId is reached only for a non-null icon; an action with neither icon nor
                // resource id records 0.
                bundle4.putInt("icon", (iconCompat != null) ? iconCompat.getResId() : 0);
                bundle4.putCharSequence("title", notificationAction.title);
                bundle4.putParcelable("actionIntent", notificationAction.actionIntent);
                Bundle bundle6 = (bundle5 != null) ? new Bundle(bundle5) : new Bundle();
                bundle6.putBoolean("android.support.allowGeneratedReplies", notificationAction.enabled);
                bundle4.putBundle("extras", bundle6);
                bundle4.putParcelableArray("remoteInputs", null);
                bundle4.putBoolean("showsUserInterface", notificationAction.allowGeneratedReplies);
                bundle4.putInt("semanticAction", 0);
                bundle3.putBundle(str, bundle4);
            }
            bundle2.putBundle("invisible_actions", bundle3);
            bundle.putBundle("invisible_actions", bundle3);
            Bundle specExtras2 = spec.extras;
            if (specExtras2 == null) {
                specExtras2 = new Bundle();
                spec.extras = specExtras2;
            }
            specExtras2.putBundle("android.car.EXTENSIONS", bundle2);
            ((Bundle) this.tertiary).putBundle("android.car.EXTENSIONS", bundle);
        }
        int sdkInt = Build.VERSION.SDK_INT;
        // From API 24 the builder's extras are replaced by spec.extras before applyExtras runs. By
        // this point spec.extras includes any car-extension bundle written above.
        if (sdkInt >= 24) {
            ((Notification.Builder) this.primary).setExtras(spec.extras);
            NotificationApi24.applyExtras((Notification.Builder) this.primary);
        }
        if (sdkInt >= 26) {
            NotificationApi26.setBadgeIconType((Notification.Builder) this.primary);
            NotificationApi26.setShortcutId((Notification.Builder) this.primary);
            NotificationApi26.setTimeoutAfter((Notification.Builder) this.primary);
            NotificationApi26.setGroupAlertBehavior((Notification.Builder) this.primary);
            NotificationApi26.setAllowSystemGeneratedContextualActions((Notification.Builder) this.primary);

            // With a non-empty channel id, the per-notification sound, defaults, lights and
            // vibration are cleared. From API 26 the channel's own settings decide alerting.
            if (!TextUtils.isEmpty(spec.channelId)) {
                ((Notification.Builder) this.primary)
                        .setSound(null)
                        .setDefaults(0)
                        .setLights(0, 0, 0)
                        .setVibrate(null);
            }
        }
        // From API 28 wearableActions is iterated directly, so it must be non-null here. Any entry
        // ends construction with an exception through Log2.fail.
        if (sdkInt >= 28) {
            Iterator iterator = wearableActions.iterator();
            if (iterator.hasNext()) {
                iterator.next();
                Log2.fail();
                throw null;
            }
        }
        // On API 29 and later, the spec's group alert behaviour and the bubble metadata are
        // applied last.
        if (sdkInt >= 29) {
            NotificationApi29.setGroupAlertBehavior((Notification.Builder) this.primary, spec.groupAlertBehavior);
            NotificationApi29.setBubbleMetadata((Notification.Builder) this.primary);
        }
    }

    /**
     * Stores the slots as given, in the argument order tertiary, primary, secondary. get uses it
     * with kind 10 to build the upload scheduler: the Context goes into tertiary, the
     * DatabaseHelper into primary and the SchedulerConfig into secondary, which is how
     * scheduleUpload casts them.
     */
    public Attributes(Object tertiary, Object primary, Object secondary, int kind) {
        this.kind = kind;

        this.tertiary = tertiary;
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * Same as the previous generic constructor, but with the slots in primary, secondary, tertiary
     * order. The boolean is never read and only selects this overload.
     */
    public Attributes(Object primary, Object secondary, Object tertiary, int kind, boolean unused) {
        this.kind = kind;

        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
    }

    /**
     * Holds what logBillingEvent needs: the transport context in primary, the payload encoding in
     * secondary and the transport runtime in tertiary. The services argument is not kept.
     */
    public Attributes(TransportContext transportContext, Encoding encoding, GameServices services, TransportComponent runtime) {
        this.kind = 18;

        this.primary = transportContext;
        this.secondary = encoding;
        this.tertiary = runtime;
    }

    /**
     * Builds the emoji segmenter. primary keeps the services, secondary the BillingManager whose
     * data field is the trie root read by segmentEmojiSequences, and tertiary the text paint used
     * by canRenderGlyphs. Each code-point array in emojiSet becomes a string segmented once with
     * maxEmojis 1 and appendEmoji true. The callback therefore gets at most one match per string
     * and no glyph check runs. An empty set does no work.
     */
    public Attributes(BillingManager registry,
                      GameServices services,
                      TextPaintHolder textPaint,
                      Set emojiSet) {
        this.kind = 9;

        this.primary = services;
        this.secondary = registry;
        this.tertiary = textPaint;
        if (!emojiSet.isEmpty()) {
            Iterator iterator = emojiSet.iterator();
            while (iterator.hasNext()) {
                String charSequence;
                EventBusFactoryParams extendedEventHandler;
                int[] arrayOfInt = (int[]) iterator.next();

                // new String(int[], offset, count) builds the text from whole code points, so
                // supplementary characters become surrogate pairs.
                charSequence = new String(arrayOfInt, 0, arrayOfInt.length);
                extendedEventHandler = new EventBusFactoryParams();
                extendedEventHandler.payload = charSequence;

                segmentEmojiSequences(charSequence, 0, charSequence.length(), 1, true, (FloatSource) extendedEventHandler);
            }
        }
    }

    /**
     * Builds the scene factory used by createRecord and createEntry. primary is a ModuleHub
     * consulted for names not handled here. tertiary is the build controller read for the bridge
     * chooser, and secondary is the game world that several controllers read.
     */
    public Attributes(BuildController buildController, GameWorld gameWorld) {
        this.kind = 20;

        this.primary = new ModuleHub(5);
        this.tertiary = buildController;
        this.secondary = gameWorld;
    }

    /**
     * Builds the layout measurer. primary lists the widgets found by updateHierarchy, secondary is
     * one MeasureState reused by every measureChild call, and tertiary is the container that
     * solveLinearSystem lays out.
     */
    public Attributes(ConstraintWidgetContainer container) {
        this.kind = 3;

        this.primary = new ArrayList<>();
        this.secondary = new MeasureState();
        this.tertiary = container;
    }

    /**
     * Wraps a TypedArray in primary with its Context in tertiary. secondary stays null until
     * loadFont needs a TypedValue, and recycle2 must be called once reading is done.
     */
    public Attributes(Context context, TypedArray typedArray) {
        this.kind = 16;

        this.tertiary = context;
        this.primary = typedArray;
    }

    /**
     * Kind 15 gets three Interpolators. Any other value builds the attribute store: primary maps
     * keys to AttributeEntry objects, secondary lists those entries in creation order, and
     * tertiary is a separate keyed store for putValue and getValue.
     */
    public Attributes(int paramInt) {
        this.kind = paramInt;
        switch (paramInt) {
            case 15:
                this.primary = new Interpolator();
                this.secondary = new Interpolator();
                this.tertiary = new Interpolator();
                return;
            default:
                this.primary = new FontStore(2);
                this.secondary = new ObjectList();
                this.tertiary = new FontStore(2);
                return;
        }
    }

    /**
     * Leaves all three slots null for the caller to fill, as createEntry does for the mission
     * chooser.
     */
    public Attributes(int paramInt, boolean paramBoolean) {
        this.kind = paramInt;
    }

    /**
     * Reads the styled attributes for the set with the given default style attribute and no
     * default style resource. The returned wrapper owns the TypedArray and must be released with
     * recycle2.
     */
    public static Attributes obtainAttributes(Context context, AttributeSet attributeSet, int[] valueSet, int styleDef) {
        return new Attributes(context, context.obtainStyledAttributes(attributeSet, valueSet, styleDef, 0));
    }

    /**
     * The first caller's context decides the registry's application context. Later calls return
     * the same object and their context is ignored.
     */
    public static Attributes getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new Attributes(context);
                }
            }
        }
        return instance;
    }

    /**
     * Schedules a JobScheduler job that uploads events for the transport context. When force is
     * false, nothing is scheduled if a pending job with the same id already has an attempt number
     * at least as high. Delay and constraints come from the SchedulerConfig in secondary, and the
     * backend's next allowed request time comes from the database in primary.
     */
    public void scheduleUpload(TransportContext transportContext, int attemptNumber, boolean force) {
        SchedulerConfig schedulerConfig = (SchedulerConfig) this.secondary;

        Context context = (Context) this.tertiary;
        ComponentName componentName = new ComponentName(context, JobInfoSchedulerService.class);
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService("jobscheduler");

        // The job id is an Adler-32 checksum of the package name, the backend name, the priority
        // as a 4-byte big-endian int, and the extras when present. The same context therefore
        // always maps to the same id, both for the pending-job check and for replacement on
        // schedule.
        Adler32 adler32 = new Adler32();
        adler32.update(context.getPackageName().getBytes(Charset.forName("UTF-8")));
        String backendName = transportContext.backendName;
        adler32.update(backendName.getBytes(Charset.forName("UTF-8")));
        ByteBuffer buffer = ByteBuffer.allocate(4);
        Priority priority = transportContext.priority;
        adler32.update(buffer.putInt(PriorityMapper.toInt(priority)).array());
        byte[] extras = transportContext.extras;
        if (extras != null) {
            adler32.update(extras);
        }
        // getValue returns the 32-bit checksum in a long, and the int cast keeps those bits, so
        // values above Integer.MAX_VALUE become negative ids.
        int jobId = (int) adler32.getValue();

        // Examples for the pending-job check: a pending attempt 2 with requested attempt 1 returns
        // without scheduling. A pending attempt 1 with requested attempt 2 breaks out and
        // schedules a job with the same id.
        if (!force) {
            // the first pending job with the same id decides whether scheduling is needed
            Iterator<JobInfo> iterator = jobScheduler.getAllPendingJobs().iterator();
            while (iterator.hasNext()) {
                JobInfo jobInfo = iterator.next();
                int scheduledAttempt = ((BaseBundle) jobInfo.getExtras()).getInt("attemptNumber");
                if (jobInfo.getId() == jobId) {
                    if (scheduledAttempt >= attemptNumber) {
                        Helpers.warn("JobInfoScheduler", "Upload for context %s is already scheduled. Returning...", transportContext);
                        return;
                    }
                    break;
                }
            }
        }

        // Reads the backend's next_request_ms for this backend and priority; with no row the value
        // is 0. The cursor is closed in finally even if reading fails.
        Cursor cursor = ((DatabaseHelper) this.primary).writableDatabase()
                .rawQuery("SELECT next_request_ms FROM transport_contexts WHERE backend_name = ? and priority = ?",
                        new String[] {backendName, String.valueOf(PriorityMapper.toInt(priority))});
        Long l;
        try {
            if (cursor.moveToNext()) {
                l = cursor.getLong(0);
            } else {
                l = 0L;
            }
        } finally {
            cursor.close();
        }
        long nextRequestMs = l;

        JobInfo.Builder builder = new JobInfo.Builder(jobId, componentName);
        // The latency depends on the priority, the stored next request time and the attempt
        // number, all evaluated by SchedulerConfig.
        builder.setMinimumLatency(schedulerConfig.getScheduleDelay(priority, nextRequestMs, attemptNumber));

        // The network type is unmetered only when that constraint is listed, otherwise any
        // network. Charging and idle are required only when listed. The priority must have an
        // entry in the config's values map.
        Set set = ((PriorityConfig) schedulerConfig.values.get(priority)).constraints;
        if (set.contains(ConstraintType.NETWORK_UNMETERED)) {
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED);
        } else {
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        }
        if (set.contains(ConstraintType.DEVICE_CHARGING)) {
            builder.setRequiresCharging(true);
        }
        if (set.contains(ConstraintType.DEVICE_IDLE)) {
            builder.setRequiresDeviceIdle(true);
        }
        // Attempt number, backend name, priority and the Base64 extras (DEFAULT flags) are stored
        // in the job's extras. The job service can rebuild the context from them, and the
        // early-return check above reads attemptNumber from them.
        PersistableBundle persistableBundle = new PersistableBundle();
        ((BaseBundle) persistableBundle).putInt("attemptNumber", attemptNumber);
        ((BaseBundle) persistableBundle).putString("backendName", backendName);
        ((BaseBundle) persistableBundle).putInt("priority", PriorityMapper.toInt(priority));
        if (extras != null) {
            ((BaseBundle) persistableBundle).putString("extras", Base64.encodeToString(extras, 0));
        }
        builder.setExtras(persistableBundle);

        // The delay is computed a second time just for the log line. The line is formatted only
        // when the tag is loggable at debug level 3.
        Object[] logArgs = {transportContext, jobId, schedulerConfig.getScheduleDelay(priority, nextRequestMs, attemptNumber), l, attemptNumber};
        String logTag = Helpers.logTag("JobInfoScheduler");
        if (Log.isLoggable(logTag, 3)) {
            Log.d(logTag, String.format("Scheduling upload for context %s with jobId=%d in %dms(Backend next call timestamp %d). Attempt %d",
                    logArgs));
        }
        // JobScheduler replaces any job that already has this id, so repeated calls leave one job
        // per context.
        jobScheduler.schedule(builder.build());
    }

    /**
     * Sends one billing event through the transport runtime. A new context is built with the
     * stored backend name and extras but DEFAULT priority. The event is stamped with the runtime's
     * wall and uptime clocks and given a fresh auto-metadata map and the encoded payload. It is
     * then handed to the runtime's executor with a Log2 callback, so the call returns before the
     * event is processed.
     */
    public void logBillingEvent(Event event) {
        Log2 callback = new Log2();
        TransportComponent runtime = (TransportComponent) this.tertiary;
        TransportContext transportContext = (TransportContext) this.primary;
        Encoding encoding = (Encoding) this.secondary;
        ExecutorHolder executorHolder = runtime.executorHolder;

        // The builder is another Attributes acting as a transport context builder. setBackendName
        // fills primary, the extras go into secondary and the priority into tertiary, and build
        // checks the required ones.
        Attributes builder = TransportContext.builder();
        builder.setBackendName(transportContext.backendName);
        builder.tertiary = Priority.DEFAULT;
        builder.secondary = transportContext.extras;
        TransportContext transportContext2 = builder.build();

        TintManager builder2 = new TintManager();
        builder2.autoMetadata = new HashMap<>();
        builder2.eventMillis = runtime.wallClock.now();
        builder2.defaultTintIds = runtime.uptimeClock.now();
        builder2.transportName = "PLAY_BILLING_LIBRARY";
        builder2.encodedPayload = new EncodedPayload(encoding, event.payload.encode());
        builder2.tintIds = null;
        EventInternal eventInternal = builder2.build();

        executorHolder.executor.execute(new TransportRunnable(executorHolder, transportContext2, callback, eventInternal));
    }

    /**
     * A null backend name is reported through Log2.nullPointer and the slot is left as it was.
     * build then reports a missing backendName if none was ever set.
     */
    public void setBackendName(String backendName) {
        if (backendName != null) {
            this.primary = backendName;
            return;
        }
        Log2.nullPointer("Null backendName");
    }

    /**
     * Sets the flag of the entry for key, creating the entry first when it is absent; putFloat and
     * putString do the same for their fields.
     */
    public void putBoolean(String key, boolean value) {
        getOrCreateEntry(key).enabled = value;
    }

    public void putFloat(String key, float value) {
        getOrCreateEntry(key).floatValue = value;
    }

    /**
     * Parses the expression into a rule with a parser bound to the renderer and node. The rule is
     * stored together with its float and string results, resolved against the renderer's
     * attributes with 0 for both float arguments. The flag is set only for the exact text "true",
     * so "TRUE" or "1" give false.
     */
    public void putExpression(UiRenderer renderer, Node node, String key, String expression) {
        AttributeEntry entry = getOrCreateEntry(key);
        TaggedHolder parser = new TaggedHolder('\0', 16);
        parser.primary = renderer;
        parser.next = node;
        entry.floatValue = (entry.rule = parser.parseRule(expression)).resolveFloat(renderer.attributes, 0.0F, 0.0F);
        entry.stringValue = entry.rule.resolveString(renderer.attributes);
        if (expression.equals("true")) {
            entry.enabled = true;
            return;
        }
        entry.enabled = false;
    }

    /**
     * Stores the value in the tertiary store under key; the value comes first in both this
     * method's and FontStore.put's argument order.
     */
    public void putValue(Object value, String key) {
        ((FontStore) this.tertiary).put(value, key);
    }

    public void putString(String key, String value) {
        getOrCreateEntry(key).stringValue = value;
    }

    /**
     * Resizes the given container with its minimum sizes cleared, then puts the saved minimums
     * back, turning negative ones into 0. It then lays out the container held in tertiary with the
     * given pass number. Example: a saved mMinWidth of -5 is restored as 0.
     */
    public void solveLinearSystem(ConstraintWidgetContainer container, int pass, int width, int height) {
        int minWidth = container.mMinWidth;
        int minHeight = container.mMinHeight;
        // Zeroing the minimums before setWidth and setHeight keeps the old minimums out of the way
        // while the new size is applied.
        container.mMinWidth = 0;
        container.mMinHeight = 0;
        container.setWidth(width);
        container.setHeight(height);
        if (minWidth < 0) {
            container.mMinWidth = 0;
        } else {
            container.mMinWidth = minWidth;
        }
        if (minHeight < 0) {
            container.mMinHeight = 0;
        } else {
            container.mMinHeight = minHeight;
        }
        ConstraintWidgetContainer target = (ConstraintWidgetContainer) this.tertiary;
        target.mPass = pass;
        target.layout();
    }

    /**
     * Rebuilds the list in primary from the direct children whose horizontal or vertical dimension
     * behaviour is 3, then marks the dependency graph for rebuilding. The list is cleared first,
     * so repeated calls do not collect duplicates.
     */
    public void updateHierarchy(ConstraintWidgetContainer container) {
        ArrayList variableWidgets = (ArrayList) this.primary;
        variableWidgets.clear();
        int size = container.mChildren.size();
        for (int i = 0; i < size; i++) {
            ConstraintWidget widget = (ConstraintWidget) container.mChildren.get(i);
            int[] behaviors = widget.mListDimensionBehaviors;
            // 3 is the match-constraint behaviour
            if (behaviors[0] == 3 || behaviors[1] == 3) {
                variableWidgets.add(widget);
            }
        }
        container.mDependencyGraph.mNeedBuildGraph = true;
    }

    /**
     * Evaluates a conditional rule: when the condition in primary matches the view, the value
     * comes from secondary, otherwise from tertiary. Both float arguments are passed through
     * unchanged.
     */
    @Override
    public float resolveFloat(Attributes view, float paramFloat1, float paramFloat2) {
        if (((SizeRule) this.primary).matches(view)) {
            paramFloat2 = ((SizeRule) this.secondary).resolveFloat(view, paramFloat1, paramFloat2);
        } else {
            paramFloat2 = ((SizeRule) this.tertiary).resolveFloat(view, paramFloat1, paramFloat2);
        }

        return paramFloat2;
    }

    /**
     * Creates the UI node for a component name. Built-in names get their matrices, vectors and
     * child icons set up here, and most are registered through the renderer's addWidget or
     * overlays list. Any other name goes to the ModuleHub in primary and, when that returns null,
     * to a UiLoader reading "ui/components/<name>.xml"; for example "Goals" is built in, while
     * "Foo" loads ui/components/Foo.xml. This factory is passed to each loader, so names inside
     * loaded layouts come back through this method.
     */
    @Override
    public Node createRecord(UiRenderer renderer, String name) {
        switch (name) {
            case "BubbleWobble":
                // The wobble bubble uses 6 by 4 control points for both source and target, with a
                // timer Interpolator(3800, 17000). LeftBubbleWobble uses the same parts with the
                // grid turned to 4 by 6.
                PatchGridEffect bubbleWobble = new PatchGridEffect(0);
                bubbleWobble.sourceXs = new float[6];
                bubbleWobble.sourceYs = new float[4];
                bubbleWobble.targetXs = new float[6];
                bubbleWobble.targetYs = new float[4];
                bubbleWobble.tempMatrix = new Matrix4();
                bubbleWobble.transformMatrix = new Matrix4();
                bubbleWobble.tempMatrix2 = new Matrix4();
                bubbleWobble.scaleMatrix = new Matrix4();
                bubbleWobble.timer = new Interpolator(3800.0F, 17000.0F);
                renderer.addWidget(bubbleWobble);
                return bubbleWobble;
            // Loads all six info layouts up front against this factory, so every variant exists
            // before the overlay is used. mOverlayList starts empty.
            case "BuildingInfoOverlay":
                MapOverlayRenderer mapOverlayRenderer = new MapOverlayRenderer();
                mapOverlayRenderer.mViewport = renderer;
                mapOverlayRenderer.mAnchor = new Vector4();
                mapOverlayRenderer.mScreenPos = new Vector4();
                mapOverlayRenderer.mCombinedMatrix = new Matrix4();
                mapOverlayRenderer.mLocalMatrix = new Matrix4();
                mapOverlayRenderer.mProductionInfo = new UiLoader();
                mapOverlayRenderer.mProductionInfo.load(renderer, this, "ui/components/BuildingInfoIndustry.xml");
                mapOverlayRenderer.mSupplyInfo = new UiLoader();
                mapOverlayRenderer.mSupplyInfo.load(renderer, this, "ui/components/BuildingInfoCity.xml");
                mapOverlayRenderer.mLevelInfo = new UiLoader();
                mapOverlayRenderer.mLevelInfo.load(renderer, this, "ui/components/BuildingInfoSpecial.xml");
                mapOverlayRenderer.mDemandInfo = new UiLoader();
                mapOverlayRenderer.mDemandInfo.load(renderer, this, "ui/components/BuildingInfoExchange.xml");
                mapOverlayRenderer.mWaterInfo = new UiLoader();
                mapOverlayRenderer.mWaterInfo.load(renderer, this, "ui/components/BuildingInfoFuelDepot.xml");
                mapOverlayRenderer.mClosedInfo = new UiLoader();
                mapOverlayRenderer.mClosedInfo.load(renderer, this, "ui/components/BuildingInfoNuclearMeltdown.xml");
                mapOverlayRenderer.mOverlayList = new ObjectList();
                return mapOverlayRenderer;
            // BounceDown and BounceRight differ only in the WaveEffect variant, 0 and 1.
            case "BounceDown":
                WaveEffect bounceDown = new WaveEffect(0);
                bounceDown.offset = new Matrix4();
                bounceDown.anchor = new Matrix4();
                renderer.addWidget(bounceDown);
                return bounceDown;
            case "BounceRight":
                WaveEffect bounceRight = new WaveEffect(1);
                bounceRight.offset = new Matrix4();
                bounceRight.anchor = new Matrix4();
                renderer.addWidget(bounceRight);
                return bounceRight;
            // Static bubbles use the same 6 by 4 grid as the wobble (4 by 6 for LeftBubble), but
            // they get no timer and are not passed to addWidget.
            case "Bubble":
                BubbleEffect bubble = new BubbleEffect(0);
                bubble.sourceXs = new float[6];
                bubble.sourceYs = new float[4];
                bubble.targetXs = new float[6];
                bubble.targetYs = new float[4];
                bubble.tempMatrix = new Matrix4();
                bubble.transformMatrix = new Matrix4();
                return bubble;
            case "Centered":
                LayoutElement centered = new LayoutElement(1);
                centered.localMatrix = new Matrix4();
                centered.transform = new Matrix4();
                return centered;
            case "ColorRuler":
                RouteMarkerLayer colorRuler = new RouteMarkerLayer(0);
                colorRuler.transform = new Matrix4();
                colorRuler.anchor = new Matrix4();
                colorRuler.markerPos = new Matrix4();
                // The ruler's background image and knob icon are given the name properties
                // "colorruler" and "rulerknob".
                Node svg = new Image();
                colorRuler.background = svg;
                svg.setStringProperty("name", "colorruler");
                Node knobIcon = new Icon2();
                colorRuler.content = knobIcon;
                knobIcon.setStringProperty("name", "rulerknob");
                return colorRuler;
            case "DraggableSwipeListHorizontal":
                SwipeableList draggableSwipeListHorizontal = new SwipeableList();
                draggableSwipeListHorizontal.background = new HitArea(1);
                draggableSwipeListHorizontal.translation = new Matrix4();
                draggableSwipeListHorizontal.childTransform = new Matrix4();
                renderer.addWidget(draggableSwipeListHorizontal);
                draggableSwipeListHorizontal.tempVector = new Vector4();
                draggableSwipeListHorizontal.resultVector = new Vector4();
                // selectedIndex starts at -1 here, as it does for SwipeList, SwipeListHorizontal
                // and Goals.
                draggableSwipeListHorizontal.selectedIndex = -1;
                draggableSwipeListHorizontal.children2 = new ObjectList();
                return draggableSwipeListHorizontal;
            case "DroppableZone":
                DroppableZone droppableZone = new DroppableZone();
                // DroppableZone is added to the renderer's overlays list instead of through
                // addWidget. TrainEditor is added through both.
                renderer.overlays.add(droppableZone);
                droppableZone.hitArea = new HitArea(0);
                return droppableZone;
            case "FadeIn":
                FadeInEffect fadeIn = new FadeInEffect();
                fadeIn.active = false;
                fadeIn.renderer = renderer;
                renderer.addWidget(fadeIn);
                fadeIn.interpolator = new Interpolator();
                return fadeIn;
            case "FadeInLate":
                ActivatableItem fadeInLate = new ActivatableItem();
                fadeInLate.initialized = false;
                renderer.addWidget(fadeInLate);
                fadeInLate.spring = new Interpolator();
                return fadeInLate;
            case "FadeScale":
                FadeScaleEffect fadeScale = new FadeScaleEffect();
                fadeScale.active = false;
                renderer.addWidget(fadeScale);
                fadeScale.interpolator = new Interpolator();
                fadeScale.transformA = new Matrix4();
                fadeScale.transformB = new Matrix4();
                return fadeScale;
            case "FollowBuilding":
                FollowTarget followBuilding = new FollowTarget(0);
                followBuilding.renderer = renderer;
                followBuilding.offsetVec = new Vector4();
                followBuilding.scaleVec = new Vector4();
                followBuilding.transformA = new Matrix4();
                followBuilding.transformB = new Matrix4();
                return followBuilding;
            case "FollowFromRef":
                TrailOverlay followFromRef = new TrailOverlay();
                followFromRef.markerSource = renderer;
                followFromRef.interpolated = new Vector4();
                followFromRef.tempPoint = new Vector4();
                followFromRef.startPoint = new Vector4();
                followFromRef.endPoint = new Vector4();
                followFromRef.transform = new Matrix4();
                followFromRef.offsetTransform = new Matrix4();
                renderer.addWidget(followFromRef);
                return followFromRef;
            // The four FollowMapPath names and FollowPath share the same MotionAnimator set-up
            // with variants 0 to 4. All but FollowPath start with active false.
            case "FollowMapPath2":
                MotionAnimator followMapPath2 = new MotionAnimator(0);
                followMapPath2.currentVector = new Vector4();
                followMapPath2.deltaVector = new Vector4();
                followMapPath2.startVector = new Vector4();
                followMapPath2.endVector = new Vector4();
                followMapPath2.fromBounds = new Matrix4();
                followMapPath2.toBounds = new Matrix4();
                renderer.addWidget(followMapPath2);
                followMapPath2.active = false;
                return followMapPath2;
            case "FollowMapPath3":
                MotionAnimator followMapPath3 = new MotionAnimator(1);
                followMapPath3.currentVector = new Vector4();
                followMapPath3.deltaVector = new Vector4();
                followMapPath3.startVector = new Vector4();
                followMapPath3.endVector = new Vector4();
                followMapPath3.fromBounds = new Matrix4();
                followMapPath3.toBounds = new Matrix4();
                renderer.addWidget(followMapPath3);
                followMapPath3.active = false;
                return followMapPath3;
            case "FollowMapPath":
                MotionAnimator followMapPath = new MotionAnimator(2);
                followMapPath.currentVector = new Vector4();
                followMapPath.deltaVector = new Vector4();
                followMapPath.startVector = new Vector4();
                followMapPath.endVector = new Vector4();
                followMapPath.fromBounds = new Matrix4();
                followMapPath.toBounds = new Matrix4();
                renderer.addWidget(followMapPath);
                followMapPath.active = false;
                return followMapPath;
            case "FollowMapPathPowerLine":
                MotionAnimator followMapPathPowerLine = new MotionAnimator(3);
                followMapPathPowerLine.currentVector = new Vector4();
                followMapPathPowerLine.deltaVector = new Vector4();
                followMapPathPowerLine.startVector = new Vector4();
                followMapPathPowerLine.endVector = new Vector4();
                followMapPathPowerLine.fromBounds = new Matrix4();
                followMapPathPowerLine.toBounds = new Matrix4();
                renderer.addWidget(followMapPathPowerLine);
                followMapPathPowerLine.active = false;
                return followMapPathPowerLine;
            case "FollowPath":
                MotionAnimator followPath = new MotionAnimator(4);
                followPath.currentVector = new Vector4();
                followPath.deltaVector = new Vector4();
                followPath.startVector = new Vector4();
                followPath.endVector = new Vector4();
                followPath.fromBounds = new Matrix4();
                followPath.toBounds = new Matrix4();
                renderer.addWidget(followPath);
                return followPath;
            case "FollowRef":
                FollowMarker followRef = new FollowMarker();
                followRef.elements = renderer;
                followRef.tempVector = new Matrix4();
                followRef.offset = new Matrix4();
                return followRef;
            case "FollowSwitch":
                FollowTarget followSwitch = new FollowTarget(1);
                followSwitch.renderer = renderer;
                followSwitch.offsetVec = new Vector4();
                followSwitch.scaleVec = new Vector4();
                followSwitch.transformA = new Matrix4();
                followSwitch.transformB = new Matrix4();
                return followSwitch;
            case "Goals":
                GoalsPanel goals = new GoalsPanel();
                goals.renderer = renderer;
                goals.owner = this;
                goals.selectedIndex = -1;
                return goals;
            // The gift uses three named icons (giftback, giftfront, gifttop), one plain
            // Interpolator and three with preset parameters; lastIndex starts at -1.
            case "GiftAnimation":
                GiftAnimation giftAnimation = new GiftAnimation();
                giftAnimation.renderer = renderer;
                renderer.addWidget(giftAnimation);
                giftAnimation.transformA = new Matrix4();
                giftAnimation.transformB = new Matrix4();
                giftAnimation.transformC = new Matrix4();
                new Matrix4();
                giftAnimation.transformD = new Matrix4();
                giftAnimation.transformE = new Matrix4();
                giftAnimation.transformF = new Matrix4();
                giftAnimation.interpA = new Interpolator();
                giftAnimation.interpB = new Interpolator(1800.0F, 10000.0F);
                giftAnimation.interpC = new Interpolator(1800.0F, 10000.0F);
                giftAnimation.interpD = new Interpolator(1800.0F, 50000.0F);
                Node svg1 = new Icon2();
                giftAnimation.backIcon = svg1;
                svg1.setStringProperty("name", "giftback");
                Node svg2 = new Icon2();
                giftAnimation.frontIcon = svg2;
                svg2.setStringProperty("name", "giftfront");
                Node svg3 = new Icon2();
                giftAnimation.topIcon = svg3;
                svg3.setStringProperty("name", "gifttop");
                giftAnimation.lastIndex = -1;
                return giftAnimation;
            case "InfiniteSwipePanel":
                InfiniteSwipePanel infiniteSwipePanel = new InfiniteSwipePanel();
                infiniteSwipePanel.interpolator = new Interpolator();
                infiniteSwipePanel.transformA = new Matrix4();
                infiniteSwipePanel.transformB = new Matrix4();
                renderer.addWidget(infiniteSwipePanel);
                return infiniteSwipePanel;
            case "LeftBubble":
                BubbleEffect leftBubble = new BubbleEffect(1);
                leftBubble.sourceXs = new float[4];
                leftBubble.sourceYs = new float[6];
                leftBubble.targetXs = new float[4];
                leftBubble.targetYs = new float[6];
                leftBubble.tempMatrix = new Matrix4();
                leftBubble.transformMatrix = new Matrix4();
                return leftBubble;
            case "LeftBubbleWobble":
                PatchGridEffect leftBubbleWobble = new PatchGridEffect(1);
                leftBubbleWobble.sourceXs = new float[4];
                leftBubbleWobble.sourceYs = new float[6];
                leftBubbleWobble.targetXs = new float[4];
                leftBubbleWobble.targetYs = new float[6];
                leftBubbleWobble.tempMatrix = new Matrix4();
                leftBubbleWobble.tempMatrix2 = new Matrix4();
                leftBubbleWobble.scaleMatrix = new Matrix4();
                leftBubbleWobble.transformMatrix = new Matrix4();
                leftBubbleWobble.timer = new Interpolator(3800.0F, 17000.0F);
                renderer.addWidget(leftBubbleWobble);
                return leftBubbleWobble;
            // Builds the loading widget tree. The progress node holds three bar images and a
            // spinner. The spinner holds a layout element, which holds a centred table with the
            // label and an icon. Each child's parent is set before it is added to its parent's
            // children list, the same pattern used throughout this method.
            case "LoadingProgress":
                ProgressBar loadingProgress = new ProgressBar();
                Image bar = new Image();
                loadingProgress.bar = bar;
                Image barOverlay = new Image();
                loadingProgress.barOverlay = barOverlay;
                Image barGlow = new Image();
                loadingProgress.barGlow = barGlow;
                Node table = new Table();
                table.setBooleanProperty("center", true);
                table.setFloatProperty("margin", renderer.scaled(2));
                bar.setStringProperty("name", "progress");
                barOverlay.setStringProperty("name", "progress1");
                barGlow.setStringProperty("name", "progressglow");
                Spinner spinner = new Spinner(1);
                loadingProgress.spinner = spinner;
                Node layoutElement2 = new LayoutElement();
                layoutElement2.setFloatProperty("centerVertically", 0.0F);
                layoutElement2.setFloatProperty("centerHorizontally", 0.0F);
                TextLabel textLabel = new TextLabel();
                loadingProgress.label = textLabel;
                textLabel.setStringProperty("font", "bold.h2");
                textLabel.setStringProperty("color", "white");
                textLabel.setStringProperty("backgroundColor", "black");
                Icon2 progressIcon = new Icon2();
                loadingProgress.icon = progressIcon;
                textLabel.parent = table;
                ObjectList tableChildren = table.children;
                tableChildren.add(textLabel);
                progressIcon.parent = table;
                tableChildren.add(progressIcon);
                bar.parent = loadingProgress;
                ObjectList progressChildren = loadingProgress.children;
                progressChildren.add(bar);
                barOverlay.parent = loadingProgress;
                progressChildren.add(barOverlay);
                barGlow.parent = loadingProgress;
                progressChildren.add(barGlow);
                table.parent = layoutElement2;
                layoutElement2.children.add(table);
                layoutElement2.parent = spinner;
                spinner.children.add(layoutElement2);
                spinner.parent = loadingProgress;
                progressChildren.add(spinner);
                return loadingProgress;
            // Variant 2 of BubbleEffect stores the renderer, two vectors and a text label in the
            // fields that the other bubble variants use for their grids.
            case "MapLegendOverlay":
                BubbleEffect mapLegendOverlay = new BubbleEffect(2);
                mapLegendOverlay.targetXs = renderer;
                mapLegendOverlay.targetYs = new Vector4();
                mapLegendOverlay.offsetVec = new Vector4();
                mapLegendOverlay.tempMatrix = new Matrix4();
                mapLegendOverlay.transformMatrix = new Matrix4();
                Node textLabel1 = new TextLabel();
                mapLegendOverlay.sourceXs = textLabel1;
                textLabel1.setStringProperty("font", "regular.h4");
                textLabel1.setStringProperty("color", "white");
                textLabel1.setStringProperty("backgroundColor", "black");
                return mapLegendOverlay;
            // Builds a modal root containing a background made from the renderer, which in turn
            // holds a second background variant named "black2".
            case "Modal":
                Node modal = new ModalRoot();
                Node modalBackground = new ModalBackground(renderer);
                Node black = new ModalBackground(0);
                black.setStringProperty("name", "black2");
                black.parent = modalBackground;
                modalBackground.children.add(black);
                modalBackground.parent = modal;
                modal.children.add(modalBackground);
                return modal;
            case "PopAlign":
                AnchorLayoutNode popAlign = new AnchorLayoutNode();
                popAlign.transform = new Matrix4();
                popAlign.animatedTransform = new Matrix4();
                popAlign.animator = new Interpolator();
                renderer.addWidget(popAlign);
                return popAlign;
            // The four Pop direction nodes differ only in their DirectionalSlide variant: 0 for
            // down, 1 left, 2 right and 3 up. Each starts with wasAnimating false and its own
            // timer.
            case "PopDown":
                DirectionalSlide popDown = new DirectionalSlide(0);
                popDown.wasAnimating = false;
                popDown.animator = renderer;
                popDown.tempTransform = new Matrix4();
                popDown.transform = new Matrix4();
                renderer.addWidget(popDown);
                new Matrix4();
                popDown.timer = new Interpolator();
                return popDown;
            case "PopFlex":
                StackLayout popFlex = new StackLayout();
                popFlex.transform = new Matrix4();
                popFlex.localTransform = new Matrix4();
                renderer.addWidget(popFlex);
                popFlex.scroller = new Interpolator();
                return popFlex;
            case "PopLeft":
                DirectionalSlide popLeft = new DirectionalSlide(1);
                popLeft.wasAnimating = false;
                popLeft.animator = renderer;
                popLeft.tempTransform = new Matrix4();
                popLeft.transform = new Matrix4();
                renderer.addWidget(popLeft);
                popLeft.timer = new Interpolator();
                return popLeft;
            case "PopRight":
                DirectionalSlide popRight = new DirectionalSlide(2);
                popRight.wasAnimating = false;
                popRight.animator = renderer;
                popRight.tempTransform = new Matrix4();
                popRight.transform = new Matrix4();
                renderer.addWidget(popRight);
                new Matrix4();
                popRight.timer = new Interpolator();
                return popRight;
            case "PopUp":
                DirectionalSlide popUp = new DirectionalSlide(3);
                popUp.wasAnimating = false;
                popUp.animator = renderer;
                popUp.tempTransform = new Matrix4();
                popUp.transform = new Matrix4();
                renderer.addWidget(popUp);
                new Matrix4();
                popUp.timer = new Interpolator();
                return popUp;
            case "PopScale":
                ResizeAnimation popScale = new ResizeAnimation();
                popScale.animator = new Interpolator();
                renderer.addWidget(popScale);
                return popScale;
            // The three progress names map to the two ProgressBar flags: (true, false) for small,
            // (false, false) for normal and (false, true) for research.
            case "ProgressSmall":
                return new ProgressBar(renderer, true, false);
            case "Progress":
                return new ProgressBar(renderer, false, false);
            case "ProgressResearch":
                return new ProgressBar(renderer, false, true);
            // Preloads 50 waypoint layouts as children, each paired with a Matrix4 at the same
            // index in markerPos, so index i of the children and of markerPos belong together.
            case "ScheduleOverlay":
                RouteMarkerLayer scheduleOverlay = new RouteMarkerLayer(1);
                scheduleOverlay.background = renderer;
                scheduleOverlay.markerPos = new ObjectList();
                for (int i = 0; i < 50; i++) {
                    UiLoader loader3 = new UiLoader();
                    loader3.load(renderer, this, "ui/components/ScheduleWaypoint.xml");
                    loader3.parent = scheduleOverlay;
                    scheduleOverlay.children.add(loader3);
                    ((ObjectList) scheduleOverlay.markerPos).add(new Matrix4());
                }
                scheduleOverlay.content = new Vector4();
                scheduleOverlay.anchor = new Vector4();
                scheduleOverlay.transform = new Matrix4();
                return scheduleOverlay;
            case "Slider":
                SliderWidget slider = new SliderWidget();
                slider.knobOffset = new Matrix4();
                slider.tmpMatrix = new Matrix4();
                Image background = new Image();
                slider.background = background;
                Icon2 knob = new Icon2();
                slider.knob = knob;
                background.parent = slider;
                ObjectList sliderChildren = slider.children;
                sliderChildren.add(background);
                knob.parent = slider;
                sliderChildren.add(knob);
                slider.hitBox = new HitArea(1);
                slider.initialized = false;
                return slider;
            case "Spline":
                return new CableRenderer(renderer);
            case "StatsTrackersOverlay":
                StatusIconLayer statsTrackersOverlay = new StatusIconLayer(0);
                statsTrackersOverlay.renderer = renderer;
                statsTrackersOverlay.offsetVec = new Vector4();
                statsTrackersOverlay.scaleVec = new Vector4();
                statsTrackersOverlay.transformA = new Matrix4();
                statsTrackersOverlay.transformB = new Matrix4();
                statsTrackersOverlay.iconLayer = new UiLoader();
                statsTrackersOverlay.iconLayer.load(renderer, this, "ui/components/StatsTracker.xml");
                return statsTrackersOverlay;
            case "SwipeList":
                SelectableListNode swipeList = new SelectableListNode();
                swipeList.touchArea = new HitArea(1);
                swipeList.translation = new Matrix4();
                swipeList.tempTranslation = new Matrix4();
                renderer.addWidget(swipeList);
                swipeList.tempColor = new Vector4();
                swipeList.matrix = new Vector4();
                swipeList.selectedIndex = -1;
                return swipeList;
            case "SwipeListHorizontal":
                HorizontalSwipeList swipeListHorizontal = new HorizontalSwipeList();
                swipeListHorizontal.touchArea = new HitArea(1);
                swipeListHorizontal.translation = new Matrix4();
                swipeListHorizontal.tempTranslation = new Matrix4();
                renderer.addWidget(swipeListHorizontal);
                swipeListHorizontal.tempVector = new Vector4();
                swipeListHorizontal.resultVector = new Vector4();
                swipeListHorizontal.selectedIndex = -1;
                swipeListHorizontal.items = new ObjectList();
                return swipeListHorizontal;
            case "SwipePanel":
                AnimatedGroup swipePanel = new AnimatedGroup();
                swipePanel.lastScale = 0.0F;
                swipePanel.timeline = new Interpolator();
                swipePanel.tempMatrix = new Matrix4();
                swipePanel.childMatrix = new Matrix4();
                renderer.addWidget(swipePanel);
                return swipePanel;
            case "TrainDepotBackground":
                TrainDepotBackground trainDepotBackground = new TrainDepotBackground();
                trainDepotBackground.renderer = renderer;
                trainDepotBackground.transformA = new Matrix4();
                trainDepotBackground.transformB = new Matrix4();
                Node svg4 = new Icon2();
                trainDepotBackground.bgIcon = svg4;
                svg4.setStringProperty("name", "traindepotbg");
                Node svg5 = new Icon2();
                trainDepotBackground.haloIcon = svg5;
                svg5.setStringProperty("name", "white_halo");
                Spinner depotSpinner = new Spinner(0);
                trainDepotBackground.spinner = depotSpinner;
                Node depotSpinnerChild = new Spinner(0);
                depotSpinnerChild.parent = depotSpinner;
                depotSpinner.children.add(depotSpinnerChild);
                return trainDepotBackground;
            case "TrainDepotItemViewer":
                TrainDepotItemViewer trainDepotItemViewer = new TrainDepotItemViewer();
                trainDepotItemViewer.renderer = renderer;
                trainDepotItemViewer.positionA = new Vector4();
                trainDepotItemViewer.positionB = new Vector4();
                trainDepotItemViewer.transformA = new Matrix4();
                trainDepotItemViewer.transformB = new Matrix4();
                // Creates 50 child icons up front. TrainEditor below does the same and also fills
                // carList with 50 Interpolators.
                for (int i = 0; i < 50; i++) {
                    Node icon2 = new Icon2();
                    icon2.parent = trainDepotItemViewer;
                    trainDepotItemViewer.children.add(icon2);
                }
                return trainDepotItemViewer;
            case "TrainEditor":
                TrainCarLayout trainEditor = new TrainCarLayout();
                trainEditor.identityMatrix = new Vector4();
                trainEditor.transformMatrix = new Vector4();
                trainEditor.matrix = new Matrix4();
                trainEditor.parentMatrix = new Matrix4();
                for (int i = 0; i < 50; i++) {
                    Node carIcon = new Icon2();
                    carIcon.parent = trainEditor;
                    trainEditor.children.add(carIcon);
                }
                renderer.overlays.add(trainEditor);
                renderer.addWidget(trainEditor);

                trainEditor.carList = new ObjectList();

                for (int i = 0; i < 50; i++) {
                    trainEditor.carList.add(new Interpolator());
                }

                trainEditor.hitArea = new HitArea(0);
                return trainEditor;
            case "TrainInfoOverlay":
                StatusIconLayer trainInfoOverlay = new StatusIconLayer(1);
                trainInfoOverlay.renderer = renderer;
                trainInfoOverlay.offsetVec = new Vector4();
                trainInfoOverlay.scaleVec = new Vector4();
                trainInfoOverlay.transformA = new Matrix4();
                trainInfoOverlay.transformB = new Matrix4();
                trainInfoOverlay.iconLayer = new UiLoader();
                trainInfoOverlay.iconLayer.load(renderer, this, "ui/components/TrainInfoBubble.xml");
                return trainInfoOverlay;
            case "Viewport":
                ViewportLayout viewport = new ViewportLayout(0);
                viewport.hitBox = new HitArea(1);
                renderer.addWidget(viewport);
                viewport.offsetVec = new Vector4();
                viewport.scaleVec = new Vector4();
                viewport.transformA = new Matrix4();
                viewport.transformB = new Matrix4();
                return viewport;
            case "ViewportHorizontal":
                SpringSwipeItem viewportHorizontal = new SpringSwipeItem();
                viewportHorizontal.bounds = new HitArea(1);
                renderer.addWidget(viewportHorizontal);
                viewportHorizontal.backgroundPaint = new Vector4();
                viewportHorizontal.foregroundPaint = new Vector4();
                viewportHorizontal.contentLayer = new Matrix4();
                viewportHorizontal.offsetLayer = new Matrix4();
                viewportHorizontal.clipLayer = new Matrix4();
                return viewportHorizontal;
            // The win effect prepares 100 particles. vectorsA gets random x and y in [-0.01,
            // 0.01], and vectorsB gets x in [-0.3, 0.3] and y in [-1.1, -0.9], a value in [-0.1,
            // 0.1] plus -1. Each particle also gets an angle and a spin in [-180, 180] and a scale
            // in [0, 2]. Lifetime is 1.0E7 and tint is (0, 1, 0, 1).
            case "WinAnimation":
                WinAnimation winAnimation = new WinAnimation();
                winAnimation.lifetime = 1.0E7F;
                renderer.addWidget(winAnimation);
                winAnimation.transformA = new Matrix4();
                winAnimation.transformB = new Matrix4();
                winAnimation.transformC = new Matrix4();
                winAnimation.transformD = new Matrix4();
                winAnimation.origin = new Vector4();
                winAnimation.vectorsA = new ObjectList();
                winAnimation.vectorsB = new ObjectList();
                winAnimation.spinArray = new FloatArray2(100, 0);
                winAnimation.angleArray = new FloatArray2(100, 0);
                winAnimation.scaleArray = new FloatArray2(100, 0);
                ObjectList figures = new ObjectList();
                winAnimation.children3 = figures;
                Node winFigure1 = new Icon2();
                winFigure1.setStringProperty("name", "hat");
                figures.add(winFigure1);
                Node winFigure2 = new Icon2();
                winFigure2.setStringProperty("name", "ratingfull");
                figures.add(winFigure2);
                Node winFigure3 = new Icon2();
                winFigure3.setStringProperty("name", "leaf");
                figures.add(winFigure3);
                for (int i = 0; i < 100; i++) {
                    winAnimation.vectorsA.add(new Vector4(MathUtil.randomRange(-0.01F, 0.01F), MathUtil.randomRange(-0.01F, 0.01F), 0.0F, 1.0F));
                    winAnimation.vectorsB.add(new Vector4(MathUtil.randomRange(-0.3F, 0.3F), MathUtil.randomRange(-0.1F, 0.1F) + -1.0F, 0.0F, 1.0F));
                    FloatArray2 angles = winAnimation.angleArray;
                    float angle = MathUtil.randomRange(-180.0F, 180.0F);
                    angles.values[i] = angle;
                    FloatArray2 spins = winAnimation.spinArray;
                    float spin = MathUtil.randomRange(-180.0F, 180.0F);
                    spins.values[i] = spin;
                    FloatArray2 scales = winAnimation.scaleArray;
                    float scale = MathUtil.randomRange(0.0F, 2.0F);
                    scales.values[i] = scale;
                }
                winAnimation.tint = new Vector4(0.0F, 1.0F, 0.0F, 1.0F);
                return winAnimation;
            case "WobbleOpacity":
                PulseEffect wobbleOpacity = new PulseEffect();
                renderer.addWidget(wobbleOpacity);
                return wobbleOpacity;
            case "WrapViewport":
                ViewportLayout wrapViewport = new ViewportLayout(1);
                wrapViewport.hitBox = new HitArea(1);
                renderer.addWidget(wrapViewport);
                wrapViewport.offsetVec = new Vector4();
                wrapViewport.scaleVec = new Vector4();
                wrapViewport.transformA = new Matrix4();
                wrapViewport.transformB = new Matrix4();
                return wrapViewport;
            case "Workshop":
                WorkshopPanel workshop = new WorkshopPanel();
                workshop.renderer = renderer;
                workshop.transformA = new Matrix4();
                workshop.transformB = new Matrix4();
                Node svg6 = new Icon2();
                workshop.blueprintIcon = svg6;
                svg6.setStringProperty("name", "blueprint1");
                Node svg7 = new Icon2();
                workshop.haloIcon = svg7;
                svg7.setStringProperty("name", "white_halo");
                Spinner workshopSpinner = new Spinner(0);
                workshop.spinner = workshopSpinner;
                Node workshopSpinnerChild = new Spinner(0);
                workshopSpinnerChild.parent = workshopSpinner;
                workshopSpinner.children.add(workshopSpinnerChild);
                return workshop;
            // Blueprint nests a left and a right spinner inside a centre spinner that is the
            // node's own child. The side offsets are scaled from 90 and 95 by the renderer.
            case "Blueprint":
                BlueprintNode blueprintNode = new BlueprintNode();
                blueprintNode.renderer = renderer;
                blueprintNode.owner = this;
                blueprintNode.transformA = new Matrix4();
                blueprintNode.transformB = new Matrix4();
                Node svg8 = new Icon2();
                blueprintNode.blueprintIcon = svg8;
                svg8.setStringProperty("name", "blueprint1");
                Node svg9 = new Icon2();
                blueprintNode.haloIcon = svg9;
                svg9.setStringProperty("name", "white_halo");
                blueprintNode.bubbles = new ObjectList();
                Spinner centerSpinner = new Spinner(0);
                blueprintNode.centerSpinner = centerSpinner;
                Spinner rightSpinner = new Spinner(0);
                blueprintNode.rightSpinner = rightSpinner;
                rightSpinner.parent = centerSpinner;
                ObjectList centerChildren = centerSpinner.children;
                centerChildren.add(rightSpinner);
                Spinner leftSpinner = new Spinner(0);
                blueprintNode.leftSpinner = leftSpinner;
                leftSpinner.parent = centerSpinner;
                centerChildren.add(leftSpinner);
                blueprintNode.leftOffset = renderer.scaled(90);
                blueprintNode.rightOffset = renderer.scaled(95);
                centerSpinner.parent = blueprintNode;
                blueprintNode.children.add(centerSpinner);
                return blueprintNode;
            // On the fallback path the ModuleHub in primary gets the first chance, so this works
            // only on the scene-factory shape. A null result loads the component's layout file
            // instead.
            default:
                Node node = ((ModuleHub) this.primary).createRecord(renderer, name);
                if (node == null) {
                    UiLoader loader2 = new UiLoader();
                    node = loader2;
                    loader2.load(renderer, this, StringUtil.concat("ui/components/", name, ".xml"));
                }
                return node;
        }
    }

    /**
     * Same three-slot rule as resolveFloat: the condition in primary decides whether secondary or
     * tertiary answers.
     */
    @Override
    public boolean matches(Attributes input) {
        boolean bool;

        if (((SizeRule) this.primary).matches(input)) {
            bool = ((SizeRule) this.secondary).matches(input);
        } else {
            bool = ((SizeRule) this.tertiary).matches(input);
        }

        return bool;
    }

    /**
     * Creates the controller for a controller name, wiring it to the renderer, this factory and
     * parts of the game world held in secondary. Names not listed return null, so callers must
     * handle a missing controller.
     */
    @Override
    public Clock createEntry(UiRenderer renderer, String name) {
        GameWorld gameWorld = (GameWorld) this.secondary;
        switch (name) {
            case "MenuGameController":
                MenuListUpdater menuGameController = new MenuListUpdater(1);
                menuGameController.context = renderer;
                menuGameController.nodeFactory = this;
                menuGameController.lastVersion = -1;
                return menuGameController;
            // The mission chooser is itself an Attributes, with the renderer in primary, this
            // factory in secondary and no campaign in tertiary. Its first bindView call therefore
            // sees a new campaign and builds the mission list.
            case "ChooseMissionController":
                Attributes chooseMissionController = new Attributes(6, false);
                chooseMissionController.primary = renderer;
                chooseMissionController.secondary = this;
                chooseMissionController.tertiary = null;
                return chooseMissionController;
            case "MissionViewController":
                return new GameServices(11);
            case "CityViewController":
                return new ModuleHub(4);
            case "CoalDepotViewController":
                return new AppUtils(5);
            case "MenuChooseStationController":
                GameWorld2 gameWorld2 = gameWorld.buildings;
                ResearchLoader researchService = gameWorld.gameState.researchLoader;
                StationMenuPopulator stationMenuPopulator = new StationMenuPopulator();
                stationMenuPopulator.stationState = gameWorld2;
                stationMenuPopulator.stationStates = researchService;
                stationMenuPopulator.root = renderer;
                stationMenuPopulator.templates = this;
                return stationMenuPopulator;
            case "TycoonController":
                IndustryViewBinder tycoonController = new IndustryViewBinder(5);
                tycoonController.inflater = renderer;
                tycoonController.bindings = this;
                return tycoonController;
            case "EngineeringController":
                ResearchLoader researchLoader = gameWorld.gameState.researchLoader;
                Assets engineeringController = new Assets(15, (byte) 0);
                engineeringController.source = researchLoader;
                return engineeringController;
            case "MapLegendController":
                SheetBinder mapLegendController = new SheetBinder(0);
                mapLegendController.renderer = renderer;
                mapLegendController.owner = this;
                mapLegendController.visible = false;
                return mapLegendController;
            case "BlueprintController":
                ResearchLoader researchLoader1 = gameWorld.gameState.researchLoader;
                ResearchTreeBinder blueprintController = new ResearchTreeBinder();
                blueprintController.tree = researchLoader1;
                return blueprintController;
            case "MenuCampaignsController":
                return new ModuleHub(10);
            case "SelectedBridgeController":
                return new AppUtils(18);
            case "MenuChooseBridgeController":
                // The bridge chooser takes the bridge builder from the BuildController in
                // tertiary, together with the game world and the renderer.
                LegController menuChooseBridgeController = ((BuildController) this.tertiary).bridgeBuilder;
                ZoomTool menuChooseBridgeController2 = new ZoomTool();
                menuChooseBridgeController2.lock = gameWorld;
                menuChooseBridgeController2.secondary = renderer;
                menuChooseBridgeController2.view = this;
                menuChooseBridgeController2.extra = menuChooseBridgeController;
                return menuChooseBridgeController2;
            case "PlayerMoneyController":
                return new GameServices(12);
            case "IncomeStatementController":
                return new ModuleHub(9);
            case "CityGrowthController":
                InfoPanelBinder cityGrowthController = new InfoPanelBinder(0);
                cityGrowthController.world = renderer;
                cityGrowthController.entityFactory = this;
                return cityGrowthController;
            case "IndustryLevelController":
                IndustryViewBinder industryLevelController = new IndustryViewBinder(1);
                industryLevelController.inflater = renderer;
                industryLevelController.bindings = this;
                return industryLevelController;
            case "BuildingConditionsController":
                IndustryViewBinder buildingConditionsController = new IndustryViewBinder(0);
                buildingConditionsController.inflater = renderer;
                buildingConditionsController.bindings = this;
                return buildingConditionsController;
            case "RatingsController":
                StatsPanelFiller ratingsController = new StatsPanelFiller(1);
                ratingsController.context = renderer;
                return ratingsController;
            case "BalanceSheetController":
                return new AppUtils(4);
            case "SupplyDemandViewController":
                InfoPanelBinder supplyDemandViewController = new InfoPanelBinder(1);
                supplyDemandViewController.world = renderer;
                supplyDemandViewController.entityFactory = this;
                return supplyDemandViewController;
            case "StationPowerViewController":
                return new ModuleHub(18);
            case "FuelSheetController":
                return new AppUtils(9);
            case "EcologySheetController":
                StatsPanelFiller ecologySheetController = new StatsPanelFiller(0);
                ecologySheetController.context = renderer;
                return ecologySheetController;
            case "IndustryViewController":
                return new AppUtils(10);
            case "LoansController":
                MenuListUpdater loansController = new MenuListUpdater(0);
                loansController.context = renderer;
                loansController.nodeFactory = this;
                loansController.lastVersion = -1;
                return loansController;
            case "WarehouseViewController":
                InfoPanelBinder warehouseViewController = new InfoPanelBinder(2);
                warehouseViewController.world = renderer;
                warehouseViewController.entityFactory = this;
                return warehouseViewController;
            case "FuelDepotViewController":
                Assets fuelDepotViewController = new Assets(17, (byte) 0);
                fuelDepotViewController.source = gameWorld;
                return fuelDepotViewController;
            case "MenuChooseCarController":
                return new AppUtils(11);
            case "HQViewController":
                return new GameServices(9);
            case "IndustryProductionController":
                GameStats gameStats = gameWorld.gameStats;
                Assets industryProductionController = new Assets(18, (byte) 0);
                industryProductionController.source = gameStats;
                return industryProductionController;
            case "MenuChooseCarBarController":
                VehicleSet carCatalog = gameWorld.trains;
                ResearchLoader researchService1 = gameWorld.gameState.researchLoader;
                CarListPopulator menuChooseCarBarController = new CarListPopulator();
                menuChooseCarBarController.vehicleCatalog = carCatalog;
                menuChooseCarBarController.gameState = researchService1;
                menuChooseCarBarController.container = renderer;
                menuChooseCarBarController.elementFactory = this;
                menuChooseCarBarController.lastVersion = -1;
                return menuChooseCarBarController;
            case "TycoonSheetController":
                StatsPanelFiller tycoonSheetController = new StatsPanelFiller(2);
                tycoonSheetController.context = renderer;
                return tycoonSheetController;
            case "NuclearMeltdownController":
                return new ModuleHub(11);
            case "ExchangeSupplyDemandController":
                GameStats gameStats2 = gameWorld.gameStats;
                BillingManager exchangeSupplyDemandController = new BillingManager();
                exchangeSupplyDemandController.renderer = renderer;
                exchangeSupplyDemandController.owner = this;
                exchangeSupplyDemandController.data = gameStats2;
                return exchangeSupplyDemandController;
            case "ScheduleViewController":
                IndustryViewBinder scheduleViewController = new IndustryViewBinder(4);
                scheduleViewController.lastKey = null;
                scheduleViewController.inflater = renderer;
                scheduleViewController.bindings = this;
                return scheduleViewController;
            case "SandboxConfigController":
                IndustryViewBinder sandboxConfigController = new IndustryViewBinder(2);
                sandboxConfigController.inflater = renderer;
                sandboxConfigController.bindings = this;
                sandboxConfigController.lastKey = "";
                return sandboxConfigController;
            case "ExchangeViewController":
                return new GameServices(7);
            case "TrainViewController":
                return new ModuleHub(19);
            case "StationViewController":
                return new AppUtils(19);
            case "SandboxesController":
                MenuListUpdater sandboxesController = new MenuListUpdater(3);
                sandboxesController.context = renderer;
                sandboxesController.nodeFactory = this;
                sandboxesController.lastVersion = -1;
                return sandboxesController;
            case "WaypointSelectorController":
                return new GameServices(21);
            case "ScheduleController":
                IndustryViewBinder scheduleController = new IndustryViewBinder(3);
                scheduleController.lastKey = null;
                scheduleController.inflater = renderer;
                scheduleController.bindings = this;
                return scheduleController;
            // Waypoint configuration gets a fixed palette of 16 colours, with components on a 0 to
            // 255 scale and alpha 255, kept in lastNode in the order added.
            case "WaypointConfigController":
                RouteWaypointProvider waypointConfigController = new RouteWaypointProvider(0);
                waypointConfigController.nodeList = null;
                waypointConfigController.waypoints = null;
                waypointConfigController.nodes = renderer;
                waypointConfigController.nodeNames = this;
                ObjectList mConfigColors = new ObjectList();
                waypointConfigController.lastNode = mConfigColors;
                mConfigColors.add(new Color(0.0F, 192.0F, 255.0F, 255.0F));
                mConfigColors.add(new Color(0.0F, 85.0F, 151.0F, 255.0F));
                mConfigColors.add(new Color(152.0F, 223.0F, 138.0F, 255.0F));
                mConfigColors.add(new Color(44.0F, 160.0F, 44.0F, 255.0F));
                mConfigColors.add(new Color(197.0F, 173.0F, 213.0F, 255.0F));
                mConfigColors.add(new Color(148.0F, 103.0F, 189.0F, 255.0F));
                mConfigColors.add(new Color(196.0F, 156.0F, 148.0F, 255.0F));
                mConfigColors.add(new Color(140.0F, 86.0F, 75.0F, 255.0F));
                mConfigColors.add(new Color(247.0F, 182.0F, 210.0F, 255.0F));
                mConfigColors.add(new Color(227.0F, 119.0F, 194.0F, 255.0F));
                mConfigColors.add(new Color(199.0F, 199.0F, 199.0F, 255.0F));
                mConfigColors.add(new Color(127.0F, 127.0F, 127.0F, 255.0F));
                mConfigColors.add(new Color(219.0F, 219.0F, 141.0F, 255.0F));
                mConfigColors.add(new Color(188.0F, 189.0F, 34.0F, 255.0F));
                mConfigColors.add(new Color(158.0F, 218.0F, 219.0F, 255.0F));
                mConfigColors.add(new Color(23.0F, 190.0F, 207.0F, 255.0F));
                return waypointConfigController;
            case "StationInfoBubbleController":
                return new GameServices(18);
            case "CitySupplyDemandController":
                GameStats gameStats3 = gameWorld.gameStats;
                CitySupplyBinder citySupplyDemandController = new CitySupplyBinder(0);
                citySupplyDemandController.renderer = renderer;
                citySupplyDemandController.owner = this;
                citySupplyDemandController.stats = gameStats3;
                return citySupplyDemandController;
            case "PurchasesController":
                return new AppUtils(15);
            // The message list starts its lastVersion at -2, while the other MenuListUpdater
            // controllers and the car list start at -1.
            case "MessageListController":
                MenuListUpdater messageListController = new MenuListUpdater(2);
                messageListController.lastVersion = -2;
                messageListController.context = renderer;
                messageListController.nodeFactory = this;
                return messageListController;
            case "ResourceSheetController":
                SheetBinder resourceSheetController = new SheetBinder(1);
                resourceSheetController.renderer = renderer;
                resourceSheetController.owner = this;
                return resourceSheetController;
            case "TrainDepotController":
                return new GameServices(19);
            case "ScheduleActionChooserController":
                return new GameServices(17);
            default:
                return null;
        }
    }

    /**
     * Builds the TransportContext from primary (backend name), secondary (extras) and tertiary
     * (priority); extras may be null. Missing names are collected in order, so with both absent
     * the message is "Missing required properties: backendName priority". The message goes to
     * Log2.fatal, and null is returned if that call returns.
     */
    public TransportContext build() {
        String str;
        if ((String) this.primary == null) {
            str = " backendName";
        } else {
            str = "";
        }
        if ((Priority) this.tertiary == null) {
            str = str.concat(" priority");
        }
        if (str.isEmpty()) {
            return new TransportContext(
                    (String) this.primary,
                    (byte[]) this.secondary,
                    (Priority) this.tertiary);
        }
        Log2.fatal("Missing required properties:".concat(str));
        return null;
    }

    /**
     * Same three-slot rule as resolveFloat, returning the string from secondary or tertiary.
     */
    @Override
    public String resolveString(Attributes view) {
        String str;
        if (((SizeRule) this.primary).matches(view)) {
            str = ((SizeRule) this.secondary).resolveString(view);
        } else {
            str = ((SizeRule) this.tertiary).resolveString(view);
        }
        return str;
    }

    /**
     * Kind 14 creates the upload scheduler with kind 10 from three suppliers: context, database
     * helper and scheduler config. Any other kind builds a TransportComponent from its three
     * suppliers plus fresh AppUtils(21) and GameServices(20). Each call returns a new top-level
     * object.
     */
    @Override
    public Object get() {
        switch (this.kind) {
            case 14:
                Context context = (Context) ((ValueSupplier) this.primary).get();
                DatabaseHelper dBHelper = (DatabaseHelper) ((ValueSupplier) this.secondary).get();
                SchedulerConfig schedulerC = (SchedulerConfig) ((ModuleHub) this.tertiary).get();
                return new Attributes(context, dBHelper, schedulerC, 10);
            default:
                AppUtils appUtils = new AppUtils(21);
                GameServices gameServices = new GameServices(20);
                ExecutorHolder executorHolder = (ExecutorHolder) ((RouteWaypointProvider) this.primary).get();
                LayoutPlan layoutPlan = (LayoutPlan) ((Camera2) this.secondary).get();
                BillingManager billingManager = (BillingManager) ((BillingManager) this.tertiary).get();
                return new TransportComponent(appUtils, gameServices, executorHolder, layoutPlan, billingManager);
        }
    }

    /**
     * Finds initializer classes in manifest metadata and runs each one. A key is treated as a
     * class name when its string value equals the androidx_startup resource string, and only
     * classes assignable to Initializer are kept. A null bundle does nothing, and a class that
     * cannot be loaded raises StartupException. One in-progress set is shared by all runs, so
     * initializeComponent can detect cycles.
     */
    public void initializeFromMetadata(Bundle bundle) {
        HashSet discoveredInitializers = (HashSet) this.secondary;
        String startup = ((Context) this.tertiary).getString(R.string.androidx_startup);
        try {
            if (bundle != null) {
                HashSet metadata = new HashSet();
                Iterator<String> iterator = bundle.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = bundle.getString(key, null);
                    if (startup.equals(value)) {
                        Class<Initializer> cast = Initializer.class;
                        Class<?> clazz = Class.forName(key);
                        if (cast.isAssignableFrom(clazz)) {
                            discoveredInitializers.add(clazz);
                        }
                    }
                }
                Iterator<Class> iterator2 = discoveredInitializers.iterator();
                while (iterator2.hasNext()) {
                    Class initializer = iterator2.next();
                    initializeComponent(initializer, metadata);
                }
            }
        } catch (ClassNotFoundException throwable) {
            throw new StartupException(throwable);
        }
    }

    /**
     * Creates cls after first creating its dependencies, memoising each result in the map in
     * primary, so each class is created once per registry. hashSet holds the classes on the
     * current path, and meeting one of them again throws IllegalStateException. When that happens
     * inside a dependency call, the caller's catch wraps it in StartupException. Example: A
     * depends on B and B depends on A, so B's call finds A in the set.
     */
    public Object initializeComponent(Class cls, HashSet hashSet) {
        HashMap initialized = (HashMap) this.primary;
        boolean tracing = Helpers.isTracing();
        try {
            if (tracing) {
                String simpleName = cls.getSimpleName();
                Helpers.beginSection(simpleName);
            }
            if (hashSet.contains(cls)) {
                String message = cls.getName();
                throw new IllegalStateException("Cannot initialize " + message + ". Cycle detected.");
            }
            Object result;
            if (!initialized.containsKey(cls)) {
                hashSet.add(cls);
                try {
                    // Initializers need a no-argument constructor. A missing constructor, or any
                    // failure in construction, dependencies or create, is wrapped in
                    // StartupException.
                    Constructor constructor = cls.getDeclaredConstructor(null);
                    Initializer initializer = (Initializer) constructor.newInstance(null);
                    List dependencies = initializer.dependencies();
                    if (!dependencies.isEmpty()) {
                        Iterator dependency = dependencies.iterator();
                        while (dependency.hasNext()) {
                            Class dependencyClass = (Class) dependency.next();
                            if (!initialized.containsKey(dependencyClass)) {
                                initializeComponent(dependencyClass, hashSet);
                            }
                        }
                    }
                    result = initializer.create((Context) this.tertiary);
                    // The class leaves the in-progress set only after create succeeds. Its result
                    // is then cached for later calls and for dependants.
                    hashSet.remove(cls);
                    initialized.put(cls, result);
                } catch (Throwable throwable) {
                    throw new StartupException(throwable);
                }
            } else {
                result = initialized.get(cls);
            }
            return result;
        } finally {
            // The trace section is closed in finally, so it ends even when initialization throws.
            Trace.endSection();
        }
    }

    /**
     * A missing key reads as false, as getFloat gives 0 and getString2 the empty string, so an
     * absent entry and a default value look the same.
     */
    public boolean getBoolean(String key) {
        AttributeEntry entry = (AttributeEntry) ((FontStore) this.primary).entries.get(key);
        if (entry == null) {
            return false;
        }
        return entry.enabled;
    }

    /**
     * Prefers resolving a referenced resource through MathUtil with the stored context. If there
     * is no resource id, or that lookup gives null, TypedArray's own getColorStateList answers,
     * which also covers literal colour values.
     */
    public ColorStateList getColorStateList(int index) {
        ColorStateList result;
        if (((TypedArray) this.primary).hasValue(index)) {
            TypedArray primary = (TypedArray) this.primary;
            int resourceId = primary.getResourceId(index, 0);
            if (resourceId != 0) {
                Context context = (Context) this.tertiary;
                ColorStateList colorStateList = MathUtil.getColorStateList(context, resourceId);
                if (colorStateList != null) {
                    result = colorStateList;
                    return result;
                }
            }
        }

        TypedArray primary = (TypedArray) this.primary;
        result = primary.getColorStateList(index);
        return result;
    }

    /**
     * A non-zero resource id is loaded through Helpers.loadDrawable and returned as is.
     * TypedArray's getDrawable answers only when there is no value or no resource id.
     */
    public Drawable getDrawable(int index) {

        Drawable drawable;
        if (((TypedArray) this.primary).hasValue(index)) {
            TypedArray typedArray = (TypedArray) this.primary;
            int resourceId = typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                Context context = (Context) this.tertiary;
                drawable = Helpers.loadDrawable(context, resourceId);
                return drawable;
            }
        }
        TypedArray typedArray = (TypedArray) this.primary;
        drawable = typedArray.getDrawable(index);
        return drawable;
    }

    public float getFloat(String key) {
        AttributeEntry entry = (AttributeEntry) ((FontStore) this.primary).entries.get(key);
        if (entry == null) {
            return 0.0F;
        }
        return entry.floatValue;
    }

    /**
     * Loads the font referenced by attribute id. It returns null without a resource, for a
     * restricted context, for a path outside res/, or when parsing or loading fails. A cached
     * typeface is returned at once, and XML font families are handed to
     * TypefaceLoader.createFromFamily. Success reaches the callback through a post to the main
     * looper; failure calls onFailed directly.
     */
    public Typeface loadFont(int id, int style, TerrainData callback) {
        int resourceId = ((TypedArray) this.primary).getResourceId(id, 0);
        Typeface typeface = null;
        if (resourceId != 0) {
            // One TypedValue is created lazily and reused across calls on this wrapper.
            TypedValue typedValue = (TypedValue) this.secondary;
            if (typedValue == null) {
                typedValue = new TypedValue();
                this.secondary = typedValue;
            }
            Context context = (Context) this.tertiary;
            ThreadLocal typedValueCache = FontResources.typedValueCache;
            if (!context.isRestricted()) {
                Resources resources = context.getResources();
                resources.getValue(resourceId, typedValue, true);
                CharSequence string = typedValue.string;
                // A resource value without a string does not refer to a font file, so a
                // NotFoundException names the resource and its hex id.
                if (string == null) {
                    throw new Resources.NotFoundException("Resource \"" + resources.getResourceName(resourceId) + "\" ("
                            + Integer.toHexString(resourceId) + ") is not a Font: " + typedValue);
                }
                String file = string.toString();
                if (!file.startsWith("res/")) {
                    callback.onFailed();
                } else {
                    int assetCookie = typedValue.assetCookie;
                    ObjectCache cache = TypefaceLoader.typefaceCache;
                    // The cache key combines resources, id, path, asset cookie and style, so the
                    // same file in another style is cached separately.
                    Typeface cached = (Typeface) cache.get(TypefaceLoader.cacheKey(resources, resourceId, file, assetCookie, style));
                    if (cached != null) {
                        new Handler(Looper.getMainLooper()).post(new FontCallbackRunnable(callback, 1, cached));
                        typeface = cached;
                    } else {
                        try {
                            if (file.toLowerCase().endsWith(".xml")) {
                                FontFamilyEntry family = ResourceParsers.parseFamily(resources.getXml(resourceId), resources);
                                if (family == null) {
                                    Log.e("ResourcesCompat", "Failed to find font-family tag");
                                    callback.onFailed();
                                    return typeface;
                                }
                                return TypefaceLoader.createFromFamily(context, family, resources, resourceId, file, typedValue.assetCookie, style, callback);
                            }
                            int fileAssetCookie = typedValue.assetCookie;
                            // A plain font file is created directly and cached only when it
                            // loaded.
                            Typeface loaded = TypefaceLoader.impl.createFromResource(context, resources, resourceId, file, style);
                            if (loaded != null) {
                                cache.put(TypefaceLoader.cacheKey(resources, resourceId, file, fileAssetCookie, style), loaded);
                            }
                            if (loaded != null) {
                                new Handler(Looper.getMainLooper()).post(new FontCallbackRunnable(callback, 1, loaded));
                            } else {
                                callback.onFailed();
                            }
                            return loaded;
                        } catch (XmlPullParserException e) {
                            Log.e("ResourcesCompat", "Failed to parse xml resource ".concat(file), e);
                        } catch (IOException e) {
                            Log.e("ResourcesCompat", "Failed to read xml resource ".concat(file), e);
                        }
                        callback.onFailed();
                    }
                }
                return typeface;
            }
        }
        return null;
    }

    /**
     * Fills the mission chooser from the current session's campaign: the renderer is in primary,
     * the node factory in secondary and the last shown campaign in tertiary. Nothing happens
     * without a campaign. The mission list is rebuilt only when the campaign object changes, while
     * titles and per-item properties are refreshed on every call.
     */
    @Override
    public void bindView(Node uiWidget, Attributes unused) {
        UiRenderer renderer = (UiRenderer) this.primary;
        Campaign campaign = GameSession.instance.campaign;

        if (campaign == null)
            return;

        // rebuild the mission list when another campaign is loaded
        if ((Campaign) this.tertiary != campaign) {
            this.tertiary = campaign;

            Attributes factory = (Attributes) this.secondary;
            AnimatedGroup missionList = (AnimatedGroup) ((UiLoader) uiWidget).findNode("missionList");
            missionList.clearChildren();
            ObjectList g = missionList.children;

            for (int i = 0; i < ((Campaign) this.tertiary).getMissionCount(); i++) {
                Mission mission = ((Campaign) this.tertiary).getMission(i);

                // Only missions of type "mission" or "gift" create items; gift items also get
                // their name and shift.
                if (mission.type.equals("mission")) {
                    Node element = factory.createRecord(renderer, "MenuChooseMissionItem");
                    element.parent = missionList;
                    g.add(element);
                } else if (mission.type.equals("gift")) {
                    Node element = factory.createRecord(renderer, "MenuChooseMissionGift");
                    element.setStringProperty("name", mission.name);
                    element.setFloatProperty("shift", mission.shift);
                    element.parent = missionList;
                    g.add(element);
                }
            }
        }

        Mission currentMission = GameSession.instance.campaign.currentMission;

        if (currentMission.type.equals("mission")) {
            // The title is the translated word plus a 1-based number, so mission index 0 shows as
            // "Mission 1". Resuming requires the mission to be unlocked and not locked.
            uiWidget.setStringProperty("missionTitle", (Translator.translate("Mission") + " " + (currentMission.index + 1)));
            uiWidget.setStringProperty("missionSubtitle", currentMission.subtitle);
            boolean canResume = (!currentMission.locked) && (currentMission.unlocked);
            uiWidget.setBooleanProperty("canResume", canResume);
            uiWidget.setBooleanProperty("isLocked", currentMission.locked);
            uiWidget.setBooleanProperty("showOpenGift", false);
        } else {
            // For a gift entry the texts depend on state. Locked means the campaign is still in
            // progress; otherwise it is complete, and the subtitle tells whether the collectible
            // is already achieved.
            if (currentMission.locked) {
                uiWidget.setStringProperty("missionTitle", Translator.translate("Campaign in progress"));
                uiWidget.setStringProperty("missionSubtitle", Translator.translate("Complete all missions to unlock the gift"));
            } else {
                uiWidget.setStringProperty("missionTitle", Translator.translate("Campaign complete!"));
                if (currentMission.achieved) {
                    uiWidget.setStringProperty("missionSubtitle", Translator.translate("Collectible unlocked!"));
                } else {
                    uiWidget.setStringProperty("missionSubtitle", Translator.translate("Well done! Open your gift!"));
                }
            }
            uiWidget.setBooleanProperty("canResume", false);
            uiWidget.setBooleanProperty("isLocked", currentMission.locked);
            uiWidget.setBooleanProperty("showOpenGift", true);
        }

        AnimatedGroup missionList = (AnimatedGroup) ((UiLoader) uiWidget).findNode("missionList");
        // Each item's image name is the campaign index, an underscore and the mission name, so
        // campaign 2 and mission "m5" give "2_m5". Items are read by the same index as missions.
        for (int i = 0; i < ((Campaign) this.tertiary).getMissionCount(); i++) {
            Node view = missionList.getChild(i);
            view.setStringProperty("image", ((Campaign) this.tertiary).campaignIndex + "_"
                    + ((Campaign) this.tertiary).getMission(i).name);
            view.setBooleanProperty("isLocked", ((Campaign) this.tertiary).getMission(i).locked);
            view.setBooleanProperty("isAchieved", ((Campaign) this.tertiary).getMission(i).achieved);
        }

        // showQuit is copied from the gift animation of the item at the current mission index. It
        // is left unchanged when that item or its animation node is missing.
        UiLoader uiWidget2 = (UiLoader) renderer.findScene("missionList").getChild(GameSession.instance.campaign.currentMission.index);
        if (uiWidget2 != null) {
            GiftAnimation animation = (GiftAnimation) uiWidget2.findNode("animation");
            if (animation != null) {
                uiWidget.setBooleanProperty("showQuit", animation.quitEnabled);
            }
        }
    }

    /**
     * Reads directly from the tertiary store's entries map by key.
     */
    public Object getValue(String key) {
        return ((FontStore) this.tertiary).entries.get(key);
    }

    /**
     * Returns the entry for key, creating it on first use and recording it both in the keyed store
     * and in the ordered list in secondary. Existing entries are not added again, so the list
     * holds one entry per key.
     */
    public AttributeEntry getOrCreateEntry(String key) {
        FontStore fontStore = (FontStore) this.primary;
        AttributeEntry attributeEntry = (AttributeEntry) fontStore.entries.get(key);
        if (attributeEntry == null) {
            attributeEntry = new AttributeEntry();
            fontStore.put(attributeEntry, key);
            ((ObjectList) this.secondary).add(attributeEntry);
        }
        return attributeEntry;
    }

    public String getString2(String key) {
        AttributeEntry entry = (AttributeEntry) ((FontStore) this.primary).entries.get(key);
        if (entry == null) {
            return "";
        }
        return entry.stringValue;
    }

    /**
     * Kind 21 prints the stored name and the values linked after the head, for example "Point{1,
     * null, [2, 3]}". Other kinds use Object's form.
     */
    @Override
    public String toString() {
        switch (this.kind) {
            case 21:
                StringBuilder builder = new StringBuilder(32);
                builder.append((String) this.primary);
                builder.append('{');

                String separator = "";
                for (TaggedHolder node = (TaggedHolder) ((TaggedHolder) this.secondary).next; node != null; node = (TaggedHolder) node.next) {
                    Object value = node.primary;
                    builder.append(separator);
                    // Arrays are wrapped in a one-element array for Arrays.deepToString, and the
                    // outer brackets are dropped: int[]{2, 3} gives "[[2, 3]]" and then "[2, 3]".
                    if (value != null && value.getClass().isArray()) {
                        String arrAsStr = Arrays.deepToString(new Object[]{value});
                        builder.append(arrAsStr, 1, arrAsStr.length() - 1);
                    } else {
                        builder.append(value);
                    }
                    // The separator becomes ", " only after the first value, so there is no
                    // leading comma.
                    separator = ", ";
                }
                return builder.append('}').toString();
            default:
                return super.toString();
        }
    }

    /**
     * Tells whether the paint's font draws the characters from start to end as one glyph. The
     * cached state is 0 for unknown, 1 for missing and 2 for present. Storing an answer keeps bit
     * 4, sets the state and clears any other bits. Later calls return the cached answer without
     * another hasGlyph call.
     */
    public boolean canRenderGlyphs(CharSequence sequence,
                                   int start,
                                   int end,
                                   EmojiMetadata emojiMetadata) {
        // the low two flag bits cache whether the platform font has the glyph
        if ((emojiMetadata.flags & 3) == 0) {
            TextPaintHolder textPaint = (TextPaintHolder) this.tertiary;

            BufferView byteBufferView = emojiMetadata.getBuffer();
            int fieldOffset = byteBufferView.readShort(8);
            if (fieldOffset != 0) {
                byteBufferView.p_buffer.getShort(fieldOffset + byteBufferView.p_position);
            }

            // A thread-local StringBuilder is reused to copy the range, so no new builder is made
            // per check on each thread.
            ThreadLocal builderCache = TextPaintHolder.builderCache;
            if (builderCache.get() == null) {
                builderCache.set(new StringBuilder());
            }
            StringBuilder sb = (StringBuilder) builderCache.get();
            sb.setLength(0);
            for (int index = start; index < end; index++) {
                sb.append(sequence.charAt(index));
            }

            Paint paint = textPaint.paint;
            String word = sb.toString();
            int glyphCheckLevel = GlyphChecks.level;

            boolean hasGlyph = paint.hasGlyph(word);

            int keptFlags = emojiMetadata.flags & 4;
            emojiMetadata.flags = hasGlyph ? keptFlags | 2 : keptFlags | 1;
        }
        return (emojiMetadata.flags & 3) == 2;
    }

    /**
     * Launches through the registry in tertiary, using the key in primary and the contract in
     * secondary; the key must already have a registered request code. The key is added to the
     * launched set before onLaunch and removed again if onLaunch throws, so a failed launch does
     * not stay marked as launched. The exception is then rethrown.
     */
    public void launch2(LaunchInput input, Assets options) {
        AppUtils contract = (AppUtils) this.secondary;
        androidx.activity.result.ActivityResultRegistry activityResultRegistry =
                (androidx.activity.result.ActivityResultRegistry) this.tertiary;
        HashMap hashMap = activityResultRegistry.mKeyToRc;

        String key = (String) this.primary;
        Integer integer = (Integer) hashMap.get(key);
        if (integer == null) {
            String msg = "Attempting to launch an unregistered ActivityResultLauncher with contract "
                    + contract + " and input " + input
                    + ". You must ensure the ActivityResultLauncher is registered before calling launch().";
            throw new IllegalStateException(msg);
        }

        activityResultRegistry.mLaunchedKeys.add(key);
        try {
            activityResultRegistry.onLaunch(integer, contract, input, options);
        } catch (Exception e) {
            activityResultRegistry.mLaunchedKeys.remove(key);

            throw e;
        }
    }

    /**
     * Measures one widget through the shared MeasureState in secondary. A match-constraint axis
     * (behaviour 3) with a positive dimension ratio and resolved default 4 is passed to the
     * measurer as behaviour 1. The measured size and baseline are then applied to the widget.
     * Returns the measured flag set by the measurer; because the state is shared, calls must not
     * overlap.
     */
    public boolean measureChild(int strategy, Measurer measurer, ConstraintWidget constraintWidget) {
        MeasureState secondary = (MeasureState) this.secondary;

        int[] dimensionBehaviors = constraintWidget.mListDimensionBehaviors;
        int[] matchConstraintDefaul = constraintWidget.mResolvedMatchConstraintDefault;
        secondary.horizontalBehavior = dimensionBehaviors[0];
        secondary.verticalBehavior = dimensionBehaviors[1];
        secondary.width = constraintWidget.getWidth();
        secondary.height = constraintWidget.getHeight();
        secondary.measured = false;
        secondary.pass = strategy;
        int matchConstraint = 3;
        boolean isRatioHorizontal = secondary.horizontalBehavior == matchConstraint;
        boolean isRatioVertical = secondary.verticalBehavior == matchConstraint;
        boolean ratioResolution = isRatioHorizontal &&
                constraintWidget.mDimensionRatio > 0.0f;
        boolean ratioVertical = isRatioVertical &&
                constraintWidget.mDimensionRatio > 0.0f;
        if (ratioResolution && matchConstraintDefaul[0] == 4) {
            secondary.horizontalBehavior = 1;
        }
        if (ratioVertical && matchConstraintDefaul[1] == 4) {
            secondary.verticalBehavior = 1;
        }
        measurer.measure(constraintWidget, secondary);
        constraintWidget.setWidth(secondary.measuredWidth);
        constraintWidget.setHeight(secondary.measuredHeight);

        boolean baseline = secondary.hasBaseline;
        // hasBaseline is set from the measure result and then overwritten by whether the baseline
        // distance is positive, so a baseline of 0 ends up as no baseline.
        constraintWidget.hasBaseline = baseline;

        int baseline2 = secondary.baseline;
        constraintWidget.mBaselineDistance = baseline2;
        constraintWidget.hasBaseline = baseline2 > 0;
        // pass is reset to 0 after each measurement, so the next user of the shared state does not
        // see the old strategy.
        secondary.pass = 0;
        return secondary.measured;

    }

    /**
     * Walks the text from start to end through the emoji trie held in the BillingManager's data
     * field. Each completed sequence goes to the callback until maxEmojis matches are reported or
     * the callback returns false, and checkpoint marks where the current candidate began. When
     * appendEmoji is false, sequences the font already draws as one glyph are skipped. start must
     * be a valid index, because the first code point is read before the loop checks the range.
     */
    public Object segmentEmojiSequences(
        CharSequence newValue, int start, int end, int maxEmojis,
        boolean appendEmoji, FloatSource callback) {

        EmojiState emojiState = new EmojiState((TrieNode) ((BillingManager) this.secondary).data);
        int checkpoint = start;

        int codePoint = Character.codePointAt(newValue, start);

        int count = 0;
        boolean shouldContinue = true;

        state:
        while (true) {
            if (start >= end) {
                break state;
            }
            if (count >= maxEmojis) {
                break state;
            }
            if (!shouldContinue) {
                break state;
            }

            // Action 1 abandons the candidate and moves one code point past checkpoint. Action 2
            // consumes the current code point and keeps matching. Action 3 ends a match before the
            // current code point, which is not consumed and starts the next candidate.
            int action;

            TrieNode previousNode = (TrieNode) emojiState.node;
            TrieNode node = (TrieNode) previousNode.children.get(codePoint);
            if (emojiState.status == 2) {
                if (node != null) {
                    emojiState.node = node;
                    emojiState.depth++;

                    action = 2;
                } else if (codePoint == 65038) {
                    emojiState.reset();

                    action = 1;
                } else {
                    if (codePoint != 65039) {
                        TrieNode trieNode2 = (TrieNode) emojiState.node;
                        if (trieNode2.value != null) {
                            // A single code point counts as a match only when hasEmojiVariation is
                            // true; longer sequences count whenever the trie node has a value.
                            if (emojiState.depth == 1) {
                                if (!emojiState.hasEmojiVariation()) {
                                    emojiState.reset();
                                    action = 1;
                                } else {
                                    emojiState.template = (TrieNode) emojiState.node;
                                    emojiState.reset();
                                    action = 3;
                                }
                            } else {
                                emojiState.template = trieNode2;
                                emojiState.reset();
                                action = 3;
                            }
                        } else {
                            emojiState.reset();
                            action = 1;
                        }
                    } else {
                        action = 2;
                    }
                }
            } else if (node == null) {
                emojiState.reset();

                action = 1;
            } else {
                emojiState.status = 2;
                emojiState.node = node;
                emojiState.depth = 1;

                action = 2;
            }
            emojiState.lastCodePoint = codePoint;
            switch (action) {
                case 1:
                    // Restarting one code point after checkpoint, rather than at start, lets a
                    // failed multi-code-point candidate be tried again from its second code point.
                    start = Character.charCount(Character.codePointAt(newValue, checkpoint)) +
                            checkpoint;

                    if (start < end) {
                        codePoint = Character.codePointAt(newValue, start);
                    }
                    checkpoint = start;
                    break;
                case 2:
                    start = Character.charCount(codePoint) + start;

                    if (start < end) {
                        codePoint = Character.codePointAt(newValue, start);
                    }
                    break;
                case 3:
                    // The callback runs only when appendEmoji is set or the font cannot draw the
                    // sequence. Either way checkpoint moves to start, so the next candidate begins
                    // at the unconsumed code point.
                    if (appendEmoji || !canRenderGlyphs(newValue, checkpoint, start, ((TrieNode) emojiState.template).value)) {
                        shouldContinue = callback.handleEmoji(newValue, checkpoint, start, ((TrieNode) emojiState.template).value);
                        count++;
                    }
                    checkpoint = start;
                    break;
            }
        }

        // Handles a sequence still open when the text ends, using the same length, variation,
        // limit and glyph rules as the loop. Example: "x" followed by a two-code-point sequence in
        // the trie. "x" gives action 1, the next two code points give action 2 at depths 1 and 2,
        // the loop ends, and this check reports the pair.
        boolean acceptCurrentEmoji =
                emojiState.status == 2 &&
                        ((TrieNode) emojiState.node).value != null &&
                        (emojiState.depth > 1 || emojiState.hasEmojiVariation()) &&
                        count < maxEmojis &&
                        shouldContinue &&
                        (appendEmoji || !canRenderGlyphs(
                                newValue, checkpoint, start, ((TrieNode) emojiState.node).value));
        if (acceptCurrentEmoji) {
            callback.handleEmoji(newValue, checkpoint, start, ((TrieNode) emojiState.node).value);
        }

        // The result is whatever the callback collected during the walk.
        return callback.getResult();
    }

    /**
     * Releases the TypedArray; no read method may be called on this wrapper afterwards.
     */
    public void recycle2() {
        ((TypedArray) this.primary).recycle();
    }

    /**
     * Removes a whole GlyphSpan at a collapsed cursor when no modifier keys are held. Forward
     * delete takes a span starting at the cursor, backspace takes one ending at it, and either
     * takes a span strictly around it. The first matching span in getSpans order wins; for
     * example, a span from 3 to 5 with the cursor at 5 and backspace deletes 3 to 5. Returns false
     * when nothing was removed.
     */
    public static boolean deleteSpanAtCursor(Editable editable,
                                             KeyEvent event, boolean forwardDelete) {
        if (!KeyEvent.metaStateHasNoModifiers(event.getMetaState())) {
            return false;
        }
        int selectionStart = Selection.getSelectionStart(editable);
        int selectionEnd = Selection.getSelectionEnd(editable);

        // only a collapsed cursor can delete a whole span
        if (selectionStart != selectionEnd || selectionStart == -1 || selectionEnd == -1) {
            return false;
        }

        GlyphSpan part = null;

        GlyphSpan[] spans = (GlyphSpan[]) editable.getSpans(selectionStart, selectionEnd, GlyphSpan.class);

        if (spans != null && spans.length > 0) {
            int i = 0;
            while (i < spans.length) {
                part = spans[i];
                int start = editable.getSpanStart(part);
                int end = editable.getSpanEnd(part);


                if ((forwardDelete && start == selectionStart)
                        || (!forwardDelete && end == selectionStart)
                        ||
                        ((start < selectionStart) && (end > selectionStart))) {
                    editable.delete(start, end);
                    return true;
                }
                ++i;
            }
        }
        return false;
    }

    /**
     * Deletes around a collapsed cursor, widened to cover every GlyphSpan touched, inside one
     * batch edit. Lengths count code points when inCodePoints is set, otherwise chars clamped to
     * the text. Returns false and deletes nothing for null text, negative lengths, a non-collapsed
     * selection, a broken surrogate pair, or a range that touches no span.
     */
    public static boolean deleteSurroundingText(BatchEditor batchEditor, Editable editable, int beforeLength, int afterLength, boolean inCodePoints) {
        if (editable != null && beforeLength >= 0 && afterLength >= 0) {
            int selectionStart = Selection.getSelectionStart(editable);
            int selectionEnd = Selection.getSelectionEnd(editable);
            if (selectionStart != -1 && selectionEnd != -1 && selectionStart == selectionEnd) {
                int end;
                if (inCodePoints) {
                    // walk back over whole code points, rejecting broken surrogate pairs
                    int remainingBefore = Math.max(beforeLength, 0);
                    int length = editable.length();
                    findStart: {
                        if (selectionStart >= 0 && length >= selectionStart && remainingBefore >= 0) {
                            scanBackward: while (true) {
                                boolean pendingLowSurrogate = false;
                                while (true) {
                                    if (remainingBefore == 0) {
                                        break findStart;
                                    }
                                    if (--selectionStart < 0) {
                                        if (pendingLowSurrogate) {
                                            break scanBackward;
                                        }
                                        selectionStart = 0;
                                        break findStart;
                                    }
                                    char charAt = editable.charAt(selectionStart);
                                    if (pendingLowSurrogate) {
                                        if (!Character.isHighSurrogate(charAt)) {
                                            break scanBackward;
                                        }
                                        remainingBefore--;
                                        break;
                                    }
                                    if (!Character.isSurrogate(charAt)) {
                                        remainingBefore--;
                                        continue;
                                    }
                                    if (Character.isHighSurrogate(charAt)) {
                                        break scanBackward;
                                    }
                                    pendingLowSurrogate = true;
                                }
                            }
                        }
                        selectionStart = -1;
                    }
                    // walk forward over whole code points, rejecting broken surrogate pairs
                    int remainingAfter = Math.max(afterLength, 0);
                    end = editable.length();
                    findEnd: {
                        if (selectionEnd >= 0 && end >= selectionEnd && remainingAfter >= 0) {
                            scanForward: while (true) {
                                boolean pendingHighSurrogate = false;
                                while (true) {
                                    if (remainingAfter == 0) {
                                        end = selectionEnd;
                                        break findEnd;
                                    }
                                    if (selectionEnd >= end) {
                                        if (pendingHighSurrogate) {
                                            break scanForward;
                                        }
                                        break findEnd;
                                    }
                                    char charAt = editable.charAt(selectionEnd);
                                    if (pendingHighSurrogate) {
                                        if (!Character.isLowSurrogate(charAt)) {
                                            break scanForward;
                                        }
                                        remainingAfter--;
                                        selectionEnd++;
                                        break;
                                    }
                                    if (!Character.isSurrogate(charAt)) {
                                        remainingAfter--;
                                        selectionEnd++;
                                        continue;
                                    }
                                    if (Character.isLowSurrogate(charAt)) {
                                        break scanForward;
                                    }
                                    selectionEnd++;
                                    pendingHighSurrogate = true;
                                }
                            }
                        }
                        end = -1;
                    }
                    if (selectionStart == -1 || end == -1) {
                        return false;
                    }
                } else {
                    // Char-unit mode clamps to the text, so a cursor at 2 with beforeLength 5
                    // starts at 0.
                    selectionStart = Math.max(selectionStart - beforeLength, 0);
                    end = Math.min(selectionEnd + afterLength, editable.length());
                }
                // Every span that intersects the range pushes the bounds out to its own start and
                // end, so a partly covered span is removed whole. The final bounds are clamped
                // again before deleting.
                GlyphSpan[] spans = (GlyphSpan[]) editable.getSpans(selectionStart, end, GlyphSpan.class);
                if (spans != null && spans.length > 0) {
                    for (GlyphSpan span : spans) {
                        int spanStart = editable.getSpanStart(span);
                        int spanEnd = editable.getSpanEnd(span);
                        selectionStart = Math.min(spanStart, selectionStart);
                        end = Math.max(spanEnd, end);
                    }
                    int deleteStart = Math.max(selectionStart, 0);
                    int deleteEnd = Math.min(end, editable.length());
                    // The deletion is wrapped in the batch editor's begin and end calls, so it is
                    // applied as one change.
                    batchEditor.beginBatchEdit();
                    editable.delete(deleteStart, deleteEnd);
                    batchEditor.endBatchEdit();
                    return true;
                }
            }
        }
        return false;
    }
}
