/*
 * Bundles static OpenGL ES 2.0 state and draw helpers, static text and zip file helpers rooted at
 * Assets.directory, and a mode-driven bindView that copies game state into UI node properties.
 * Each instance's mode, fixed at construction, picks the bindView branch; the two shared instances
 * use modes 1 and 2 and the GameSession constructor uses 8, and all three fall to the default
 * branch. elapsedTime reports SystemClock.elapsedRealtime, and the two callback methods do
 * nothing.
 */
package unnamed;

import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.opengl.GLES20;
import android.os.SystemClock;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class GameServices implements Clock, CallbackListener, NodeBinder
{
    public static final GameServices clearBuffersInstance = new GameServices(1);
    public static final GameServices depthInstance = new GameServices(2);
    public final int mode;

    public GameServices(final GameSession e) {
        this.mode = 8;
        new CopyOnWriteArrayList<>();
    }

    public GameServices(final int mode) {
        this.mode = mode;
    }

    public static void clearBuffers() {
        // 16640 is GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT, so colour and depth are cleared
        // while stencil is kept.
        GLES20.glClear(16640);
    }

    public static void disableDepthTest() {
        // 2929 is GL_DEPTH_TEST.
        GLES20.glDisable(2929);
    }

    /**
     * Writes s2 as the single zip entry data.json, first to s.tmp and then renamed onto s, so an
     * exception while writing leaves the previous file in place. Being synchronized, two writers
     * never share the temporary file at once.
     */
    public static synchronized void writeCompressedFile(final String s, final String s2) {
        try {
            ComponentBase.log("WRITE TO: ".concat(s));
            // A temporary file left by an earlier failed write is removed first; a failed delete
            // is ignored.
            final File file = new File(Assets.directory, s.concat(".tmp"));
            try {
                file.delete();
            }
            catch (Exception ex) {
            }
            final File file2 = new File(Assets.directory, s);
            final FileOutputStream fileOutputStream = new FileOutputStream(file);
            final ZipOutputStream zipOutputStream = new ZipOutputStream(fileOutputStream);
            zipOutputStream.putNextEntry(new ZipEntry("data.json"));
            final byte[] bytes = s2.getBytes();
            zipOutputStream.write(bytes, 0, bytes.length);
            zipOutputStream.close();
            fileOutputStream.close();
            try {
                // The target is deleted before renameTo because renaming onto an existing file is
                // platform-dependent; the rename result isn't checked.
                file2.delete();
            }
            catch (Exception ex2) {
            }
            file.renameTo(file2);
        }
        catch (IOException ex) {
            ComponentBase.logError("CANT WRITE FILE: " + ex);
        }
        // Runs after success or failure, removing the temporary file whenever writing threw or the
        // rename didn't happen.
        try {
            new File(Assets.directory, s.concat(".tmp")).delete();
        }
        catch (Exception ex3) {
        }
    }

    public static void drawElements(final int n, final int n2) {
        // 4 is GL_TRIANGLES and 5123 GL_UNSIGNED_SHORT: n indices are read from the bound element
        // buffer starting at byte offset n2.
        GLES20.glDrawElements(4, n, 5123, n2);
    }

    public static void enableBlend() {
        // 3042 is GL_BLEND.
        GLES20.glEnable(3042);
    }

    public static void enableDepthTest() {
        GLES20.glEnable(2929);
    }

    public static void setDefaultGlState() {
        // Depth test uses GL_LEQUAL (515) so equal depths pass, back faces (1029) are culled with
        // GL_CULL_FACE (2884), and blending uses GL_ONE with GL_ONE_MINUS_SRC_ALPHA (1, 771),
        // which expects colours premultiplied by alpha; stencil mask 255 enables all eight bits.
        GLES20.glEnable(2929);
        GLES20.glEnable(2884);
        GLES20.glDepthFunc(515);
        GLES20.glEnable(3042);
        GLES20.glBlendFunc(1, 771);
        GLES20.glCullFace(1029);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glStencilMask(255);
    }

    /**
     * readLine strips line ends, so each line gets \n back and a non-empty result always ends in a
     * newline; any exception, such as a missing file, gives null.
     */
    public static String readTextFile(final String s) {
        final File file = new File(Assets.directory, s);
        try {
            final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            final StringBuilder sb = new StringBuilder();
            do {
                final String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                sb.append(line);
                sb.append("\n");
            } while (true);
            bufferedReader.close();
            return sb.toString();
        }
        catch (Exception ex) {
            return null;
        }
    }

    /**
     * Decodes only the first zip entry as UTF-8 and joins its lines with no separator, so line
     * breaks are dropped; an IOException is logged and gives null.
     */
    public static String readCompressedFile(final String s) {
        try {
            final File file = new File(Assets.directory, s);
            final StringBuilder sb = new StringBuilder();
            final ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(file)));
            zipInputStream.getNextEntry();
            final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(zipInputStream, "UTF-8"));
            do {
                final String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                sb.append(line);
            } while (true);
            zipInputStream.close();
            return sb.toString();
        }
        catch (IOException ex) {
            ComponentBase.log("CANT READ FILE: " + ex);
            return null;
        }
    }

    public static void setViewport(final float n, final float n2) {
        // Floats are truncated, e.g. 1279.9 becomes 1279; the origin is always the bottom-left
        // corner.
        GLES20.glViewport(0, 0, (int)n, (int)n2);
    }

    /**
     * Overwrites the file with str in the platform default charset; failures are only logged.
     */
    public static void writeTextFile(final String s, final String str) {
        try {
            final File file = new File(Assets.directory, s);
            final Writer out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file)));
            out.write(str);
            out.close();
        }
        catch (IOException ex) {
            ComponentBase.log("CANT WRITE FILE: " + ex);
        }
    }

    @Override
    public long elapsedTime() {
        return SystemClock.elapsedRealtime();
    }

    public Signature[] getSignatures(final PackageManager packageManager, final String s) throws PackageManager.NameNotFoundException {
        // 64 is PackageManager.GET_SIGNATURES; an uninstalled package s throws
        // NameNotFoundException.
        return packageManager.getPackageInfo(s, 64).signatures;
    }

    @Override
    public void onFinished() {
    }

    @Override
    public void onEvent(final int n, final Object o) {
    }

    @Override
    public void bindView(final Node node, final Attributes attributes) {
        switch (this.mode) {
            default: {
                // Requires editTrain in attributes; the waypoint selector shows only when the
                // route has a train, with the index as a letter: 0 gives A, 2 gives C.
                final RouteLink lastDeparture = ((TrainConsist)attributes.get("editTrain")).routeSet;
                final TrainRoute train = (TrainRoute)lastDeparture.train;
                if (train != null) {
                    node.setBooleanProperty("showWaypointSelector", true);
                    node.setStringProperty("waypoint", Character.toString((char)(lastDeparture.getWaypointIndex(train) + 65)));
                    break;
                }
                node.setBooleanProperty("showWaypointSelector", false);
                break;
            }
            case 7: {
                final UiLoader uiLoader = (UiLoader)node;
                // selectedExchange must be a Station; its exchange name and level fill the text
                // and level properties.
                final ExchangeBlock exchange = ((Station)attributes.get("selectedExchange")).getExchange();
                uiLoader.setStringProperty("text", exchange.name);
                uiLoader.setStringProperty("level", "" + exchange.level);
                break;
            }
            case 9: {
                final UiLoader uiLoader2 = (UiLoader)node;
                final GameWorld gameWorld = (GameWorld)attributes.get("map");
                final GameWorld2 buildings = gameWorld.buildings;
                final SaveState gameState = gameWorld.gameState;
                // Without a headquarters nothing is set, so the node keeps its earlier values.
                if (buildings.hq != null) {
                    final ResearchLoader research = gameState.research;
                    final ResearchLoader research2 = gameState.research;
                    // Integer math: cost 1000 gives 1000*16/50 = 320.
                    uiLoader2.setStringProperty("hours", GameStats.formatDistance(research.cost * 16 / 50));
                    uiLoader2.setStringProperty("spending", GameStats.formatDistance(research2.cost));
                    uiLoader2.setStringProperty("patents", "" + research2.count);
                    // The unlocked size is rounded up before formatting, e.g. 2.1 becomes 3.
                    uiLoader2.setStringProperty("toys", GameStats.formatDistance((int)(float)Math.ceil(research2.unlockedSize)));
                    uiLoader2.setStringProperty("level", "" + gameWorld.buildings.hq.level);
                    break;
                }
                break;
            }
            case 11: {
                ((UiLoader)node).setBooleanProperty("showMission", false);
                final HeadquartersLevel headquartersLevel = (HeadquartersLevel)attributes.get("selectedHq");
                break;
            }
            case 12: {
                final Treasury treasury = ((GameWorld)attributes.get("map")).economy.treasury;
                // Zero is not positive, so a balance of exactly 0 shows red.
                if (treasury.money > 0L) {
                    node.setStringProperty("color", "white");
                }
                else {
                    node.setStringProperty("color", "red");
                }
                node.setStringProperty("money", GameStats.formatDistance(treasury.money));
                break;
            }
            case 17: {
                final TrainRoute trainRoute = (TrainRoute)((TrainConsist)attributes.get("editTrain")).routeSet.train;
                if (trainRoute != null) {
                    final RailLink railLink = trainRoute.getSegment(0).link;
                    // All four flags are cleared before the link is checked, so a previous link's
                    // features don't linger; with no train nothing changes, and with no link on
                    // the first segment all stay false.
                    node.setBooleanProperty("showRefuel", false);
                    node.setBooleanProperty("showLoad", false);
                    node.setBooleanProperty("showUnloadFuel", false);
                    node.setBooleanProperty("showWarehouse", false);
                    if (railLink != null) {
                        if (railLink.refuel != null) {
                            node.setBooleanProperty("showRefuel", true);
                        }
                        if (railLink.loadBay.enabled) {
                            node.setBooleanProperty("showLoad", true);
                        }
                        if (railLink.unloadFuel != null) {
                            node.setBooleanProperty("showUnloadFuel", true);
                        }
                        if (railLink.warehouse != null) {
                            node.setBooleanProperty("showWarehouse", true);
                        }
                        break;
                    }
                    break;
                }
                break;
            }
            case 18: {
                final UiLoader uiLoader3 = (UiLoader)node;
                final ScrollList scrollList = (ScrollList)attributes.get("MenuChooseStationList");
                if (scrollList != null) {
                    final float n2 = scrollList.selectionX;
                    // x is the selection's centre, e.g. 100 + 40/2 = 120; both values are rounded.
                    uiLoader3.setFloatProperty("x", Math.round(n2 + scrollList.selectionWidth / 2.0f));
                    uiLoader3.setFloatProperty("y", Math.round(scrollList.selectionY));
                    break;
                }
                break;
            }
            case 19: {
                final MessageStore messageStore = ((GameWorld)attributes.get("map")).trains.messages;
                // The current index is shown 1-based: index 0 reads Train #1.
                final StatePair value = messageStore.find(messageStore.current);
                if (value != null) {
                    node.setStringProperty("usage", value.value + "x");
                    node.setStringProperty("trainId", Translator.translateFormat("Train #{0}", messageStore.current + 1));
                    break;
                }
                break;
            }
        }
    }
}
