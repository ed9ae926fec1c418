/*
 * Holds two untyped fields, primary and secondary, whose meaning depends on the int kind chosen at
 * construction, so one class serves many unrelated roles. Constructors set kind and fill the
 * fields for their role, and that role's methods cast the fields back to the types they expect, so
 * calling a method meant for another role can fail with a cast or null error. Roles here include
 * an expression parser whose negation and property nodes are holders of kinds 17 and 18,
 * color-stop interpolation, mesh and face lists, constraint-set XML parsing, lazy
 * transport-backend lookup, reconnect and typeface callbacks, emoji spans and listener
 * notification.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.XmlResourceParser;
import android.graphics.Typeface;
import android.os.BaseBundle;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.Xml;

import com.google.android.datatransport.cct.CctBackendFactory;
import com.google.android.datatransport.runtime.backends.TransportBackendDiscovery;
import com.google.android.gms.common.api.Status;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.WeakHashMap;

import org.xmlpull.v1.XmlPullParserException;

public final class TaggedHolder implements FloatSource, ValueSupplier, Expression, Labelled {
   // Selects which of the roles this holder plays.
   public final int kind;
   /**
    * Role-dependent payload set by a constructor or by parseExpression; most methods cast it to
    * their role's type without checking kind first.
    */
   public Object primary;
   /**
    * Second role-dependent payload; depending on kind it is a scratch Color, an output list, or
    * the lazily built backend cache.
    */
   public Object secondary;

   /**
    * Pre-fills the fields for kind 9 (two lists used by parseGradient, getStop and getCount), kind
    * 22 (a set plus a list for addUnique) and kind 25 (two synchronized weak-keyed maps for
    * notifyListeners); any other kind gets a stop list and a scratch Color for addStop and
    * interpolateStop. The byte only selects this overload.
    */
   public TaggedHolder(int kind, byte unused) {
      this.kind = kind;
      switch (kind) {
         case 9:
            this.primary = new ObjectList();
            this.secondary = new ObjectList();
            new ArrayList();
            return;
         case 22:
            this.primary = new HashSet();
            this.secondary = new ObjectList();
            return;
         case 25:
            // Weak keys let an entry disappear once nothing else references its key, and the
            // synchronized wrappers are the objects notifyListeners locks while copying.
            this.primary = Collections.synchronizedMap(new WeakHashMap());
            this.secondary = Collections.synchronizedMap(new WeakHashMap());
            return;
         default:
            this.secondary = new Color();
            this.primary = new ObjectList();
            return;
      }
   }

   /**
    * Kind 17 (negation) passes the float of its inner expression through unchanged; any other kind
    * is a property node that reads key from the node's properties.
    */
   @Override
   public float evaluateFloat(Attributes attributes, float width, float height) {
      switch (this.kind) {
         case 17:
            return ((Expression)this.secondary).evaluateFloat(attributes, width, height);
         default:
            Node node = (Node)this.primary;
            String key = (String)this.secondary;
            return node.properties.getFloat(key);
      }
   }

   /**
    * Returns the wrapper held in primary; handleEmoji creates it lazily, so a holder that starts
    * without one returns null until the first span is added.
    */
   @Override
   public Object getSpannable() {
      return (e20)this.primary;
   }

   /**
    * Kind 17 inverts the inner expression's result, so "!!x" parses into two nested negations that
    * cancel out; other kinds read a boolean property under key.
    */
   @Override
   public boolean isNegated(Attributes attributes) {
      switch (this.kind) {
         case 17:
            return !((Expression)this.secondary).isNegated(attributes);
         default:
            Node node = (Node)this.primary;
            String key = (String)this.secondary;
            return node.properties.getBoolean(key);
      }
   }

   /**
    * Hands the result to the completer in primary, then, when client.B is non-null, runs a
    * follow-up task that carries the result.
    */
   @Override
   public void onReconnectFinished(RequestMessage result) {
      n70.g("BillingClient", "Reconnection finished with result: " + result.responseCode);

      // A failure while completing is logged and swallowed, so the follow-up step below still
      // runs.
      try {
         ((TaggedCompleter)this.primary).set(result);
      } catch (Throwable e) {
         n70.i("BillingClient", "Exception setting completer.", e);
      }

      z5 client = (z5)this.secondary;
      if (client.B != null) {
         z80 task = new z80(this, 10, result);
         // On the main thread the task runs synchronously; from any other thread it is passed to
         // post on client.e instead.
         if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
         } else {
            client.e.post(task);
         }
      }
   }

   /**
    * Adds a GlyphSpan over start to end and returns true either way; when rasterizer.c has its 4
    * bit set, it returns true at once and adds no span.
    */
   @Override
   public boolean handleEmoji(CharSequence sequence, int start, int end, t10 rasterizer) {
      if ((rasterizer.c & 4) > 0) {
         return true;
      } else {
         // The wrapper is created once and reused for later ranges; a Spannable input is passed in
         // as is, while other text is first copied into a SpannableString.
         if ((e20)this.primary == null) {
            this.primary = new e20(sequence instanceof Spannable ? (Spannable)sequence : new SpannableString(sequence));
         }

         ((GameServices)this.secondary).getClass();
         // Flag 33 in the setSpan call below is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted
         // at either edge of the range falls outside the span.
         GlyphSpan span = new GlyphSpan(rasterizer);
         ((e20)this.primary).setSpan(span, start, end, 33);
         return true;
      }
   }

   /**
    * Kind 17 returns its own source text, such as "!ready", without evaluating the inner
    * expression; other kinds read a string property under key.
    */
   @Override
   public String evaluateString(Attributes attributes) {
      switch (this.kind) {
         case 17:
            return (String)this.primary;
         default:
            Node node = (Node)this.primary;
            String key = (String)this.secondary;
            return node.properties.getString(key);
      }
   }

   /**
    * Completes with a90.j in place of a result, then runs its follow-up task under the same
    * main-thread rule as onReconnectFinished.
    */
   @Override
   public void onReconnectFailed() {
      n70.g("BillingClient", "Reconnection attempt failed.");

      try {
         ((TaggedCompleter)this.primary).set(a90.j);
      } catch (Throwable e) {
         n70.i("BillingClient", "Exception setting completer.", e);
      }

      z5 client = (z5)this.secondary;
      if (client.B != null) {
         w4 task = new w4(15, this);
         if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
         } else {
            client.e.post(task);
         }
      }
   }

   /**
    * Builds a fresh object on every call. Kind 11 pairs the context held in the primary Assets
    * with the Attributes supplied by the secondary. Other kinds build dv from new AppUtils and
    * GameServices instances, the schema fetched now from the primary supplier, and the secondary
    * supplier itself, passed on without being called.
    */
   @Override
   public Object get() {
      switch (this.kind) {
         case 11:
            Context context = (Context)((Assets)this.primary).value;
            Attributes attributes = (Attributes)((Assets)this.secondary).get();
            return new rm(context, attributes);
         default:
            AppUtils clock = new AppUtils(21);
            GameServices uptime = new GameServices(20);
            Object schema = ((ValueSupplier)this.primary).get();
            ValueSupplier provider = (ValueSupplier)this.secondary;
            iw schemaManager = (iw)schema;
            e5 config = e5.f;
            return new dv(clock, uptime, config, schemaManager, provider);
      }
   }

   /**
    * Passes a value on to the list only the first time it is seen; the set gives a hash lookup for
    * duplicates, so adding a, b, a passes only a and b to the list.
    */
   public void addUnique(Object value) {
      HashSet seen = (HashSet)this.primary;
      if (!seen.contains(value)) {
         seen.add(value);
         ((ObjectList)this.secondary).add(value);
      }
   }

   /**
    * Records the weight in the FontStore, then queues the value; PriorityQueue keeps duplicates,
    * so adding the same value twice queues it twice.
    */
   public void addWeighted(Object value, float weight) {
      ((FontStore)this.secondary).weights.put(value, weight);
      ((PriorityQueue)this.primary).add(value);
   }

   /**
    * Collects name=value strings for the kind 13 toString. The builder is sized exactly: name
    * "width" and value 10 give 5 + 1 + 2 = 8 chars, "width=10". A null value prints as "null".
    */
   public void appendPair(Object value, String name) {
      int nameLength = name.length();
      String text = String.valueOf(value);
      int textLength = text.length();
      String pair = new StringBuilder(nameLength + 1 + textLength).append(name).append("=").append(text).toString();
      ((ArrayList)this.primary).add(pair);
   }

   /**
    * General constructor that stores kind and both payloads as given, with no role-specific setup.
    */
   public TaggedHolder(Object primary, int kind, Object secondary) {
      this.kind = kind;
      this.primary = primary;
      this.secondary = secondary;
   }

   /**
    * Same as the three-argument constructor, with the payloads given in the other order; the
    * boolean only selects this overload.
    */
   public TaggedHolder(Object secondary, Object primary, int kind, boolean unused) {
      this.kind = kind;
      this.secondary = secondary;
      this.primary = primary;
   }

   /**
    * Appends a stop at the end of the list; interpolateStop walks stops in list order, so they
    * must be added with ascending positions.
    */
   public void addStop(float position, Color color) {
      ObjectList stops = (ObjectList)this.primary;
      ColorStop stop = new ColorStop();
      stop.position = position;
      stop.color = color;
      stops.add(stop);
   }

   /**
    * Validates the product list in primary and assembles a SoundBank. Each rejection logs through
    * Log2.error and returns null: a null or empty list, any null element, or the checks tied to
    * the ScreenWidthFlag in secondary.
    */
   public SoundBank build() {
      ArrayList products = (ArrayList)this.primary;
      if (products != null && !products.isEmpty()) {
         ArrayList items = (ArrayList)this.primary;
         int hasOldPurchase = 0;
         if (items != null) {
            int size = items.size();
            int index = 0;
            // Every element is checked before anything is built, so a single null entry rejects
            // the whole list.
            while (index < size) {
               Object item = items.get(index);
               index++;
               if ((b6)item == null) {
                  Log2.error("ProductDetailsParams cannot be null.");
                  return null;
               }
            }
         }

         SoundBank params = new SoundBank(0);
         // enabled depends only on the first product: it is true when that product's packageName
         // string is non-empty.
         params.enabled = !((b6)((ArrayList)this.primary).get(0)).a.b.optString("packageName").isEmpty();
         ScreenWidthFlag updateParams = (ScreenWidthFlag)this.secondary;
         // getClass throws NullPointerException here when secondary is null, before any later
         // check runs.
         updateParams.getClass();
         if (!TextUtils.isEmpty(null) || !TextUtils.isEmpty(null)) {
            hasOldPurchase = 1;
         }

         boolean noExternalId = TextUtils.isEmpty(null);
         if (hasOldPurchase != 0 && !noExternalId) {
            Log2.error("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
            return null;
         }

         if (!updateParams.useScreenWidth && hasOldPurchase == 0 && noExternalId) {
            Log2.error("Old SKU purchase information(token/id) or original external transaction id must be provided.");
            return null;
         }

         // Each successful build gets fresh containers for the sound cache and the active sounds.
         params.soundCache = new GameServices(4);
         params.activeSounds = new ArrayList();
         ArrayList source = (ArrayList)this.primary;
         o70 list;
         // The validated product list becomes params.sounds through o70.j.
         if (source != null) {
            list = o70.j(source);
         } else {
            i70 unusedList = o70.b;
            list = t70.e;
         }

         params.sounds = list;
         return params;
      }

      Log2.error("Details of the products must be provided.");
      return null;
   }

   /**
    * Serializes one f9 through a ValueWriter over the stream, using the encoder map in primary and
    * the second map in secondary. It throws ke naming f9 when no encoder is registered under
    * f9.class.
    */
   public void encode(f9 value, ByteArrayOutputStream stream) throws IOException {
      HashMap objectEncoders;
      ValueWriter writer = new ValueWriter(stream, objectEncoders = (HashMap)this.primary, (HashMap)this.secondary);
      he encoder = (yn)objectEncoders.get(f9.class);
      if (encoder == null) {
         throw new ke("No encoder for " + String.valueOf(f9.class));
      }

      encoder.a(value, writer);
   }

   /**
    * Resolves a backend name to a new factory instance. The first call builds the name-to-class
    * map from service metadata and caches it in secondary, so later calls skip PackageManager.
    * When no metadata is found, an empty map is cached, so later lookups return null without
    * retrying.
    */
   public CctBackendFactory getBackend(String name) {
      Map backends = (Map)this.secondary;
      if (backends == null) {
         Context context = (Context)this.primary;
         BaseBundle metadata;

         try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
               Log.w("BackendRegistry", "Context has no PackageManager.");
               metadata = null;
            } else {
               // Flag 128 is PackageManager.GET_META_DATA; without it, serviceInfo.metaData would
               // not be filled in.
               ServiceInfo serviceInfo = packageManager.getServiceInfo(new ComponentName(context, TransportBackendDiscovery.class), 128);
               if (serviceInfo != null) {
                  metadata = serviceInfo.metaData;
               } else {
                  Log.w("BackendRegistry", "TransportBackendDiscovery has no service info.");
                  metadata = null;
               }
            }
         } catch (PackageManager.NameNotFoundException e) {
            Log.w("BackendRegistry", "Application info not found.");
            metadata = null;
         }

         if (metadata == null) {
            Log.w("BackendRegistry", "Could not retrieve metadata, returning empty list of transport backends.");
            backends = Collections.emptyMap();
         } else {
            HashMap map = new HashMap();
            for (String key : metadata.keySet()) {
               Object value = metadata.get(key);
               // Only String values under keys starting with "backend:" count; every other
               // metadata entry is ignored.
               if (value instanceof String && key.startsWith("backend:")) {
                  // Limit -1 keeps trailing empty pieces, which the isEmpty check then drops. For
                  // example, key "backend:pkg.Factory" with value "one, two," maps "one" and "two"
                  // to "pkg.Factory", which is the key minus its 8-char prefix.
                  String[] names = ((String)value).split(",", -1);
                  for (String entry : names) {
                     String trimmed = entry.trim();
                     if (!trimmed.isEmpty()) {
                        map.put(trimmed, key.substring(8));
                     }
                  }
               }
            }

            backends = map;
         }

         this.secondary = backends;
      }

      // A name missing from the map gives null. A listed class is built through its no-argument
      // constructor on every call, and any reflective failure is logged with the class name and
      // also gives null.
      String className = (String)backends.get(name);
      if (className == null) {
         return null;
      } else {
         try {
            return (CctBackendFactory)Class.forName(className).asSubclass(CctBackendFactory.class).getDeclaredConstructor().newInstance();
         } catch (ClassNotFoundException e) {
            Log.w("BackendRegistry", "Class " + className + " is not found.", e);
         } catch (IllegalAccessException e) {
            Log.w("BackendRegistry", "Could not instantiate " + className + ".", e);
         } catch (InstantiationException e) {
            Log.w("BackendRegistry", "Could not instantiate " + className + ".", e);
         } catch (NoSuchMethodException e) {
            Log.w("BackendRegistry", "Could not instantiate ".concat(className), e);
         } catch (InvocationTargetException e) {
            Log.w("BackendRegistry", "Could not instantiate ".concat(className), e);
         }

         return null;
      }
   }

   /**
    * Before the first stop it returns that stop's color, and past the last stop it returns the
    * last color. Otherwise it blends the two surrounding stops into the shared Color in secondary
    * and returns that same object, so the next call overwrites it.
    */
   public Color interpolateStop(float position) {
      Color result = (Color)this.secondary;
      ArrayList stops = ((ObjectList)this.primary).items;
      // An empty stop list makes get(0) throw IndexOutOfBoundsException.
      ColorStop stop = (ColorStop)stops.get(0);
      if (position < stop.position) {
         return stop.color;
      }

      int index = 1;
      while (true) {
         Color color = stop.color;
         if (index >= stops.size()) {
            return color;
         }

         ColorStop next = (ColorStop)stops.get(index);
         float nextPosition = next.position;
         if (position <= nextPosition) {
            float start = stop.position;
            // Stops at 0.2 and 0.6 with position 0.3 give a blend fraction of (0.3 - 0.2) / (0.6 -
            // 0.2) = 0.25 toward the later stop's color.
            Color.lerp(result, color, next.color, (position - start) / (nextPosition - start));
            return result;
         }

         index++;
         stop = next;
      }
   }

   /**
    * Returns the Triangle at index from the face list in secondary that parseGradient fills; index
    * must lie within 0 to getStopCount() - 1.
    */
   public Triangle getStop(int index) {
      return (Triangle)((ObjectList)this.secondary).items.get(index);
   }

   /**
    * Counts the faces in secondary, the same list that getCount reports.
    */
   public int getStopCount() {
      return ((ObjectList)this.secondary).items.size();
   }

   /**
    * Loads source through BinaryMeshReader, then appends one TransformHolder per vertex row to
    * primary and one Triangle per index triple to secondary. Only each row's first three floats
    * end up on the holder, as a position with w = 1.
    */
   public void parseGradient(String source) {
      ObjectList vertices = (ObjectList)this.primary;
      BinaryMeshReader reader = new BinaryMeshReader();
      reader.load(source);
      FloatData floatData = reader.floatData;
      int stride = reader.width;
      int triangle = 0;

      for (int vertex = 0; vertex < reader.height; ++vertex) {
         // Rows lie reader.width floats apart; with a width of 8, vertex 2 starts at float 16, so
         // its x, y and z come from floats 16 to 18.
         int offset = vertex * stride;
         float[] values = floatData.values;
         float x = values[offset];
         float y = values[offset + 1];
         float z = values[offset + 2];
         float normalX = values[offset + 3];
         float normalY = values[offset + 4];
         float normalZ = values[offset + 5];
         float u = values[offset + 6];
         float v = values[offset + 7];
         vertices.items.size();
         TransformHolder holder = new TransformHolder();
         holder.position = new Vector4(x, y, z, 1.0F);
         new Vector4(normalX, normalY, normalZ, 0.0F);
         vertices.add(holder);
      }

      Assets indices = reader.shortData;

      // Integer division drops leftover indices, so 7 indices make 2 triangles and the seventh is
      // ignored.
      for (; triangle < reader.indexCount / 3; ++triangle) {
         int base = triangle * 3;
         short[] data = (short[])indices.value;
         short first = data[base];
         short second = data[base + 1];
         short third = data[base + 2];
         // Indices count from the start of the whole vertex list, so if earlier calls left
         // vertices in it, those are the ones low indices refer to.
         TransformHolder vertexA = (TransformHolder)vertices.items.get(first);
         TransformHolder vertexB = (TransformHolder)vertices.items.get(second);
         TransformHolder vertexC = (TransformHolder)vertices.items.get(third);
         Triangle face = new Triangle();
         face.vertexA = vertexA;
         face.vertexB = vertexB;
         face.vertexC = vertexC;
         ((ObjectList)this.secondary).add(face);
      }
   }

   /**
    * Finds the ':' that pairs with the '?' at index by counting the '?' marks nested after it. In
    * "a ? b ? c : d : e", the inner ':' closes the nested '?' and the outer ':' is returned. With
    * no balanced ':', it falls back to the last ':' in text.
    */
   private static int matchingColon(String text, int index) {
      int depth = 0;
      for (int i = index + 1; i < text.length(); i++) {
         if (text.charAt(i) == '?') {
            depth++;
         } else if (text.charAt(i) == ':') {
            if (depth == 0) {
               return i;
            }
            depth--;
         }
      }
      return text.lastIndexOf(":");
   }

   /**
    * Operators are found in a fixed order: ?: || && == != + - * / and then prefix !. The first one
    * present splits the text, "-" and "/" at their last occurrence and the others at their first,
    * so "a - b + c" splits on "+" first and "a == b && c" splits on "&&" before "==".
    */
   public Expression parseExpression(String text) {
      int index;
      BinaryExpression binary;
      if (text.contains("?") && text.contains(":")) {
         Attributes conditional = new Attributes(12, false);
         index = text.indexOf("?");
         // The ":" matching the first "?" is used, so nested conditionals in either branch keep
         // their own colons.
         int lastIndex = matchingColon(text, index);
         // The condition is the text before the first '?', so "a ? b : c" yields condition "a",
         // whenTrue "b" and whenFalse "c", each parsed again recursively.
         conditional.condition = this.parseExpression(text.substring(0, index).trim());
         conditional.whenTrue = this.parseExpression(text.substring(index + 1, lastIndex).trim());
         conditional.whenFalse = this.parseExpression(text.substring(lastIndex + 1).trim());
         return conditional;
      }

      // Each binary case splits the text once and recurses on both trimmed halves, so the first
      // operator found becomes the root of the tree and binds loosest.
      if (text.contains("||")) {
         binary = new BinaryExpression(6);
         binary.source = text;
         index = text.indexOf("||");
         binary.left = this.parseExpression(text.substring(0, index).trim());
         binary.right = this.parseExpression(text.substring(index + 2).trim());
         return binary;
      }

      if (text.contains("&&")) {
         binary = new BinaryExpression(0);
         binary.source = text;
         index = text.indexOf("&&");
         binary.left = this.parseExpression(text.substring(0, index).trim());
         binary.right = this.parseExpression(text.substring(index + 2).trim());
         return binary;
      }

      if (text.contains("==")) {
         binary = new BinaryExpression(2);
         binary.source = text;
         index = text.indexOf("==");
         binary.left = this.parseExpression(text.substring(0, index).trim());
         binary.right = this.parseExpression(text.substring(index + 2).trim());
         return binary;
      }

      if (text.contains("!=")) {
         binary = new BinaryExpression(5);
         binary.source = text;
         index = text.indexOf("!=");
         binary.left = this.parseExpression(text.substring(0, index).trim());
         binary.right = this.parseExpression(text.substring(index + 2).trim());
         return binary;
      }

      if (text.contains("+")) {
         binary = new BinaryExpression(7);
         binary.source = text;
         index = text.indexOf("+");
         binary.left = this.parseExpression(text.substring(0, index).trim());
         binary.right = this.parseExpression(text.substring(index + 1).trim());
         return binary;
      } else {
         // Splitting at the last '-' builds a left-nested tree, so "10 - 4 - 3" gets left "10 - 4"
         // and right "3", that is (10 - 4) - 3.
         if (text.contains("-")) {
            binary = new BinaryExpression(3);
            binary.source = text;
            index = text.lastIndexOf("-");
            binary.left = this.parseExpression(text.substring(0, index).trim());
            binary.right = this.parseExpression(text.substring(index + 1).trim());
            return binary;
         }

         if (text.contains("*")) {
            binary = new BinaryExpression(4);
            binary.source = text;
            index = text.indexOf("*");
            binary.left = this.parseExpression(text.substring(0, index).trim());
            binary.right = this.parseExpression(text.substring(index + 1).trim());
            return binary;
         }

         // Division also splits at its last '/', so "8 / 4 / 2" nests as (8 / 4) / 2.
         if (text.contains("/")) {
            binary = new BinaryExpression(1);
            binary.source = text;
            index = text.lastIndexOf("/");
            binary.left = this.parseExpression(text.substring(0, index).trim());
            binary.right = this.parseExpression(text.substring(index + 1).trim());
            return binary;
         }

         // Only a leading '!' gets here, because "!=" was handled above. "!x" becomes a kind 17
         // holder that keeps the full text in primary and the parsed "x" in secondary.
         if (text.startsWith("!")) {
            TaggedHolder negation = new TaggedHolder('\0', 17);
            negation.primary = text;
            negation.secondary = this.parseExpression(text.substring(text.indexOf("!") + 1).trim());
            return negation;
         }

         // The key is everything after the first '.', so "store.user.name" keeps "user.name".
         if (text.startsWith("store.")) {
            StoreExpression store = new StoreExpression();
            store.key = text.substring(text.indexOf(".") + 1);
            return store;
         }

         // Property nodes read from the Node held in this parser's secondary, keyed by the text
         // after the first '.'; "props.width" reads "width".
         if (text.startsWith("props.")) {
            TaggedHolder property = new TaggedHolder('\0', 18);
            property.primary = (Node)this.secondary;
            property.secondary = text.substring(text.indexOf(".") + 1);
            return property;
         }

         // Both screen names build a ScreenWidthFlag that carries the text itself.
         if (text.equals("screenWidth")) {
            return new ScreenWidthFlag(text);
         }

         if (text.equals("screenHeight")) {
            return new ScreenWidthFlag(text);
         }

         // Anything else is a literal: an "rdp" suffix goes through renderer.scaled, a "dp" suffix
         // is scaled by BuildInfo.dpi / 96, and other text is parsed as a float.
         UiRenderer renderer = (UiRenderer)this.primary;
         LiteralExpression literal = new LiteralExpression();

         try {
            // The number is cut to an int before scaling, so "1.5dp" counts as 1.
            if (text.endsWith("rdp")) {
               literal.value = renderer.scaled((int)Float.valueOf(text.substring(0, text.length() - 3)).floatValue());
            } else if (text.endsWith("dp")) {
               int dp = (int)Float.valueOf(text.substring(0, text.length() - 2)).floatValue();
               renderer.getClass();
               // With BuildInfo.dpi at 144, "12dp" gives floor(12 * 144 / 96) = 18.
               literal.value = (int)(float)Math.floor(dp * BuildInfo.dpi / 96.0F);
            } else {
               literal.value = Float.valueOf(text);
            }
         } catch (Exception e) {
            literal.value = 0.0F;
         }

         literal.text = text;
         // isTrue is set only for the exact text "true"; "TRUE" or "1" leave it false.
         if (text.equals("true")) {
            literal.isTrue = true;
         } else {
            literal.isTrue = false;
         }

         return literal;
      }
   }

   /**
    * A result code of 0 sends the typeface to the callback in primary through the executor in
    * secondary; any other code is sent through the same executor with the code itself.
    */
   public void onTypefaceResult(Result result) {
      zt executor = (zt)this.secondary;
      m10 callback = (m10)this.primary;
      int resultCode = result.resultCode;
      if (resultCode == 0) {
         Typeface typeface = result.typeface;
         executor.execute(new z80(callback, 2, typeface));
         return;
      }

      executor.execute(new v7(callback, resultCode));
   }

   /**
    * Kind 13 prints the owner's simple class name with the appendPair entries, such as
    * "Owner{width=10, height=5}". Kind 14 prints the first nine entries of primary's h array in
    * brackets and then primary itself, or "[ ] null" when primary is null. Other kinds fall back
    * to Object.toString.
    */
   @Override
   public String toString() {
      int kind = this.kind;
      int index = 0;
      switch (kind) {
         case 13:
            StringBuilder builder = new StringBuilder(100);
            builder.append(this.secondary.getClass().getSimpleName());
            builder.append('{');
            ArrayList pairs = (ArrayList)this.primary;
            int size = pairs.size();

            // The separator goes after every entry except the last, so the output has no trailing
            // ", ".
            for (; index < size; ++index) {
               builder.append((String)pairs.get(index));
               if (index < size - 1) {
                  builder.append(", ");
               }
            }

            return builder.append('}').toString();
         case 14:
            vx variable = (vx)this.primary;
            String text = "[ ";
            if (variable != null) {
               for (; index < 9; ++index) {
                  text = new StringBuilder(text).append(((vx)this.primary).h[index]).append(" ").toString();
               }
            }

            return new StringBuilder(text).append("] ").append((vx)this.primary).toString();
         default:
            return super.toString();
      }
   }

   /**
    * Reads only the first "id" attribute of the current tag and resolves it to an int. It then
    * parses the following XML into a new oa and stores it under that id in the SparseArray held in
    * secondary. A tag without an id attribute stores nothing.
    */
   public void parseConstraintSet(Context context, XmlResourceParser parser) {
      oa constraintSet = new oa();
      int attributeCount = parser.getAttributeCount();

      for (int i = 0; i < attributeCount; ++i) {
         String attributeName = parser.getAttributeName(i);
         String attributeValue = parser.getAttributeValue(i);
         if (attributeName != null && attributeValue != null && "id".equals(attributeName)) {
            int identifier;
            // A reference such as "@+id/main" is looked up by the name after the '/' (char 47),
            // here "main". Only values without a '/' take the -1 path below.
            if (attributeValue.contains("/")) {
               String idName = attributeValue.substring(attributeValue.indexOf(47) + 1);
               identifier = context.getResources().getIdentifier(idName, "id", context.getPackageName());
            } else {
               identifier = -1;
            }

            if (identifier == -1) {
               // Without a '/', the characters after the first one are parsed as the number, so
               // "x12" gives 12. A one-character value is only logged, and the set is stored under
               // -1.
               if (attributeValue.length() > 1) {
                  identifier = Integer.parseInt(attributeValue.substring(1));
               } else {
                  Log.e("ConstraintLayoutStates", "error in parsing id");
               }
            }

            try {
               int eventType = parser.getEventType();
               ja constraint = null;

               parsing:
               for (; eventType != 1; eventType = parser.next()) {
                  if (eventType == 0) {
                     parser.getName();
                  } else if (eventType == 2) {
                     // Constraint, Guideline, Barrier and ConstraintOverride open a new current
                     // constraint, and only the override passes true to oa.c. Layout, Motion,
                     // PropertySet and Transform add attributes to the open constraint, and throw
                     // a RuntimeException with the line number when none is open. Unknown tags are
                     // skipped.
                     switch (parser.getName()) {
                        case "Layout":
                           if (constraint == null) {
                              throw new RuntimeException("XML parser error must be within a Constraint " + parser.getLineNumber());
                           }

                           constraint.d.a(context, Xml.asAttributeSet(parser));
                           continue;
                        case "Motion":
                           if (constraint == null) {
                              throw new RuntimeException("XML parser error must be within a Constraint " + parser.getLineNumber());
                           }

                           constraint.c.a(context, Xml.asAttributeSet(parser));
                           continue;
                        case "ConstraintOverride":
                           constraint = oa.c(context, Xml.asAttributeSet(parser), true);
                           continue;
                        case "PropertySet":
                           if (constraint == null) {
                              throw new RuntimeException("XML parser error must be within a Constraint " + parser.getLineNumber());
                           }

                           constraint.b.a(context, Xml.asAttributeSet(parser));
                           continue;
                        case "Transform":
                           if (constraint == null) {
                              throw new RuntimeException("XML parser error must be within a Constraint " + parser.getLineNumber());
                           }

                           constraint.e.a(context, Xml.asAttributeSet(parser));
                           continue;
                        case "Guideline":
                           constraint = oa.c(context, Xml.asAttributeSet(parser), false);
                           constraint.d.a = true;
                           continue;
                        case "CustomMethod":
                           break;
                        case "Barrier":
                           constraint = oa.c(context, Xml.asAttributeSet(parser), false);
                           constraint.d.h0 = 1;
                           continue;
                        case "CustomAttribute":
                           break;
                        case "Constraint":
                           constraint = oa.c(context, Xml.asAttributeSet(parser), false);
                           continue;
                        default:
                           continue;
                     }

                     // Custom attributes and methods both land here.
                     if (constraint == null) {
                        throw new RuntimeException("XML parser error must be within a Constraint " + parser.getLineNumber());
                     }

                     StyleAttribute.parseAttributes(context, parser, constraint.f);
                  } else if (eventType == 3) {
                     // End tags are matched case-insensitively under Locale.ROOT. Closing a
                     // guideline, constraint or override files the open constraint under its a
                     // field and clears it, and closing the constraint set ends the walk.
                     switch (parser.getName().toLowerCase(Locale.ROOT)) {
                        case "guideline":
                           break;
                        case "constraint":
                           break;
                        case "constraintoverride":
                           break;
                        case "constraintset":
                           break parsing;
                        default:
                           continue;
                     }

                     constraintSet.b.put(constraint.a, constraint);
                     constraint = null;
                  }
               }
            } catch (XmlPullParserException e) {
               // Parse errors are only logged, and the set built so far is still stored below.
               Log.e("ConstraintSet", "Error parsing XML resource", e);
            } catch (IOException e) {
               Log.e("ConstraintSet", "Error parsing XML resource", e);
            }

            ((SparseArray)this.secondary).put(identifier, constraintSet);
            return;
         }
      }
   }

   /**
    * A null matrix uses the view's own matrix. Otherwise the product is written into
    * view.combinedMatrix, which is reused and overwritten on each call.
    */
   public void applyConstraint(RenderSink sink, RenderView view, Matrix4 matrix) {
      if (matrix == null) {
         sink.setMatrix(view.matrix);
      } else {
         Matrix4 combined = view.combinedMatrix;
         combined.multiply(view.matrix, matrix);
         sink.setMatrix(combined);
      }

      // The render target is set after the matrix, to the texture held in primary.
      sink.setRenderTarget((GlTexture)this.primary);
   }

   /**
    * Counts the faces parseGradient added, the same figure getStopCount gives.
    */
   public int getCount() {
      return ((ObjectList)this.secondary).items.size();
   }

   /**
    * Copies each synchronized map under its own lock and then iterates the copies, so no lock is
    * held while notifying, and adds made meanwhile cannot cause a ConcurrentModificationException.
    * Entries whose flag is false are skipped unless force is true.
    */
   public void notifyListeners(boolean force, Status status) {
      HashMap results;
      synchronized ((Map)this.primary) {
         results = new HashMap((Map)this.primary);
      }

      HashMap tasks;
      synchronized ((Map)this.secondary) {
         tasks = new HashMap((Map)this.secondary);
      }

      for (Map.Entry entry : (Set<Map.Entry>)results.entrySet()) {
         if (!force && !(Boolean)entry.getValue()) {
            continue;
         }

         entry.getKey().getClass();
         // The first qualifying entry of the primary map leads to Log2.fail followed by a return,
         // so the task loop below is never reached.
         Log2.fail();
         return;
      }

      // Each qualifying key in the secondary map receives a fresh a2 that wraps status.
      for (Map.Entry entry : (Set<Map.Entry>)tasks.entrySet()) {
         if (!force && !(Boolean)entry.getValue()) {
            continue;
         }

         ((gz)entry.getKey()).a(new a2(status));
      }
   }

   /**
    * Kind 13 collects appendPair entries; owner only supplies the class name that toString prints.
    */
   public TaggedHolder(Object owner) {
      this.kind = 13;
      this.secondary = owner;
      this.primary = new ArrayList();
   }

   /**
    * Kind 15 orders values with a qp comparator built on this holder; PriorityQueue rejects a
    * capacity below 1 with IllegalArgumentException.
    */
   public TaggedHolder(int capacity) {
      this.kind = 15;
      this.secondary = new FontStore(0);
      qp comparator = new qp(this);
      this.primary = new PriorityQueue(capacity, comparator);
   }

   /**
    * Leaves both fields null; parseExpression fills them for kinds 17 and 18.
    */
   public TaggedHolder(char unused, int kind) {
      this.kind = kind;
   }

   /**
    * Kind 14 keeps the row in secondary only; toString reads primary, which stays null until it is
    * assigned.
    */
   public TaggedHolder(op row) {
      this.kind = 14;
      this.secondary = row;
   }

   /**
    * Kind 10 is for getBackend: the null secondary makes the first lookup build the backend map.
    */
   public TaggedHolder(Context context) {
      this.kind = 10;
      this.secondary = null;
      this.primary = context;
   }

   /**
    * Kind 7 copies two parallel lists into arrays, pairing colors[i] with positions[i]. positions
    * must be at least as long as colors, and a null element fails when unboxed.
    */
   public TaggedHolder(ArrayList colors, ArrayList positions) {
      this.kind = 7;
      int size = colors.size();
      this.primary = new int[size];
      this.secondary = new float[size];

      for (int i = 0; i < size; ++i) {
         ((int[])this.primary)[i] = (Integer)colors.get(i);
         ((float[])this.secondary)[i] = (Float)positions.get(i);
      }
   }

   /**
    * Two-color gradient with stops at 0 and 1.
    */
   public TaggedHolder(int startColor, int endColor) {
      this.kind = 7;
      this.primary = new int[]{startColor, endColor};
      this.secondary = new float[]{0.0F, 1.0F};
   }

   /**
    * Three colors, with the center color at 0.5.
    */
   public TaggedHolder(int startColor, int centerColor, int endColor) {
      this.kind = 7;
      this.primary = new int[]{startColor, centerColor, endColor};
      this.secondary = new float[]{0.0F, 0.5F, 1.0F};
   }

   /**
    * Kind 5 registers a text watcher on host and installs the shared editable factory.
    */
   public TaggedHolder(Host host) {
      this.kind = 5;
      this.primary = host;
      EditTextUtils watcher = new EditTextUtils(host);
      this.secondary = watcher;
      host.addTextChangedListener(watcher);
      // Double-checked creation: the second null check, made under the lock on od.a, stops racing
      // threads from building two factories.
      if (od.b == null) {
         Object lock = od.a;
         synchronized (lock) {
            if (od.b == null) {
               od factory = new od();

               try {
                  // Passing false loads the class without running its static initializer.
                  od.c = Class.forName("android.text.DynamicLayout$ChangeWatcher", false, od.class.getClassLoader());
               } catch (Throwable e) {
                  // The watcher class is optional; the factory works without it.
               }

               od.b = factory;
            }
         }
      }

      // Every host, including ones built later, receives the same factory instance from od.b.
      host.setEditableFactory(od.b);
   }
}
