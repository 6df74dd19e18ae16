package app.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.Path;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.profileinstaller.ProfileInstallReceiver;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.squareup.wire.Wire;
import com.valtavo.peervpn.proto.app.config.proto.GetXNetConfigResponse;
import com.valtavo.peervpn.proto.app.config.proto.XNetConfigDataPB;
import com.valtavo.peervpn.ui.modern.ModernMainFragment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Multi-purpose callback whose behaviour is selected by {@code mode}.
 */
public class NetworkCallbackHandler implements PageChangeListener, Provider, MenuListener, Callback2, ScheduleProvider, Registrar, Closeable, Callback, Listener {
   /**
    * Picks which interface behaviour is meaningful; most methods cast holder to the one type that
    * their mode expects.
    */
   public int mode;
   public Object holder;

   public NetworkCallbackHandler() {
      this.mode = 16;
   }

   public NetworkCallbackHandler(Object holder, int mode) {
      super();
      this.mode = mode;
      this.holder = holder;
   }

   public NetworkCallbackHandler(TextView textView) {
      this.mode = 10;
      if (textView == null) {
         throw new NullPointerException("textView cannot be null");
      } else {
         this.holder = new TextViewHelper(textView);
      }
   }

   public NetworkCallbackHandler(SettingsBuilder settings) {
      this(settings, 24);
   }

   public NetworkCallbackHandler(MaterialButtonToggleGroup group) {
      this(group, 19);
   }

   /**
    * Modes 14 and 15 get a main-thread async handler and a list; every other mode gets a fresh
    * TaskQueue.
    */
   public NetworkCallbackHandler(int mode) {
      this.mode = mode;
      switch (mode) {
         case 14:
            this.holder = Handler.createAsync(Looper.getMainLooper());
            break;
         case 15:
            this.holder = new ArrayList();
            break;
         default:
            this.holder = new TaskQueue();
      }
   }

   public NetworkCallbackHandler(WindowInsets insets) {
      this.mode = 7;
      this.holder = new TaskQueue(insets);
   }

   /**
    * Builds a cache file name from the given url, replacing it by its MD5 hash when it is too long.
    */
   public static String cacheFileName(String url, CacheKey key, boolean temporary) {
      String extension = key.extension;
      if (temporary) {
         extension = ErrorThrower.concat(".temp", extension);
      }

      String sanitized = url.replaceAll("\\W+", "");
      // The limit keeps prefix, body and extension near a common 255-character file name cap; with
      // ".json" the body may have 237 characters.
      int maxLength = 242 - extension.length();
      if (sanitized.length() > maxLength) {
         MessageDigest digest;
         try {
            digest = MessageDigest.getInstance("MD5");
         } catch (NoSuchAlgorithmException e) {
            sanitized = sanitized.substring(0, maxLength);
            return ErrorThrower.join("lottie_cache_", sanitized, extension);
         }

         byte[] hash = digest.digest(sanitized.getBytes());
         StringBuilder builder = new StringBuilder();

         for(int i = 0; i < hash.length; ++i) {
            // Each hash byte becomes two hex digits, giving a fixed 32-character body.
            builder.append(String.format("%02x", Byte.valueOf(hash[i])));
         }

         sanitized = builder.toString();
      }

      return ErrorThrower.join("lottie_cache_", sanitized, extension);
   }

   public final void buildPath(Path path) {
      // Keyframes are applied from last to first; null or hidden entries are skipped.
      int i = ((List)this.holder).size() - 1;

      while(i >= 0) {
         PathKeyframe shapeData = (PathKeyframe)((List)this.holder).get(i);
         PathHelperBase helper = KeyframeUtils.helper;
         if (shapeData == null || shapeData.hidden) {
            i += -1;
            continue;
         }

         // Position values are treated as percentages and rotation as degrees, each scaled to a
         // fraction; 50 becomes 0.5 and 90 becomes 0.25.
         KeyframeUtils.apply(path
                 , shapeData.x.getValue() / 100.0F
                 , shapeData.y.getValue() / 100.0F
                 , shapeData.rotation.getValue() / 360.0F);
         i += -1;
      }

   }

   @Override
   public final Object get() {
      Clock clock = (Clock)((Supplier)this.holder).get();
      MultiTypeHolder configs = new MultiTypeHolder(12);
      Priority priority = Priority.DEFAULT;
      TcpCallback builder = new TcpCallback(18);
      Set flags = Collections.emptySet();
      if (flags == null) {
         throw new NullPointerException("Null flags");
      } else {
         builder.networkTypes = flags;
         // DEFAULT waits 30 s, HIGHEST 1 s and VERY_LOW one day, each with a one-day flex window.
         builder.initialDelay = 30000L;
         builder.flexWindow = 86400000L;
         SchedulingConfig config = builder.build();
         ((Map)configs.extra).put(priority, config);
         priority = Priority.HIGHEST;
         builder = new TcpCallback(18);
         flags = Collections.emptySet();
         if (flags == null) {
            throw new NullPointerException("Null flags");
         } else {
            builder.networkTypes = flags;
            builder.initialDelay = 1000L;
            builder.flexWindow = 86400000L;
            config = builder.build();
            ((Map)configs.extra).put(priority, config);
            priority = Priority.VERY_LOW;
            builder = new TcpCallback(18);
            flags = Collections.emptySet();
            if (flags == null) {
               throw new NullPointerException("Null flags");
            } else {
               builder.networkTypes = flags;
               builder.initialDelay = 86400000L;
               builder.flexWindow = 86400000L;
               NetworkType[] idleTypes = new NetworkType[]{NetworkType.DEVICE_IDLE};
               // Only VERY_LOW also requires the device to be idle.
               flags = Collections.unmodifiableSet(new HashSet(Arrays.asList(idleTypes)));
               if (flags == null) {
                  throw new NullPointerException("Null flags");
               } else {
                  builder.networkTypes = flags;
                  config = builder.build();
                  ((Map)configs.extra).put(priority, config);
                  configs.first = clock;
                  if (clock == null) {
                     throw new NullPointerException("missing required property: clock");
                  } else if (((Map)configs.extra).keySet().size() < Priority.values().length) {
                     throw new IllegalStateException("Not all priorities have been configured");
                  } else {
                     Map configMap = (Map)configs.extra;
                     // The map is handed off and replaced, so later changes to the builder leave
                     // the backend untouched.
                     configs.extra = new HashMap();
                     Clock configuredClock = (Clock)configs.first;
                     return new SchedulingBackend(configuredClock, configMap);
                  }
               }
            }
         }
      }
   }

   public final WindowInsets getInsets() {
      return ((InsetsProvider)this.holder).provide();
   }

   @Override
   public final WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
      InsetsImpl impl = insets.impl;
      WeakHashMap mTags;
      switch (this.mode) {
         case 4:
            CoordinatorLayout thisLayout = (CoordinatorLayout) this.holder;
            // Equal insets are ignored, which avoids a relayout loop.
            if (!ObjectsCompat.equals(thisLayout.q, insets)) {
               thisLayout.q = insets;
               int topInset = insets.getTopInset();
               boolean willNotDraw = true;
               boolean hasTopInset;
               if (topInset > 0) {
                  hasTopInset = true;
               } else {
                  hasTopInset = false;
               }

               thisLayout.r = hasTopInset;
               // The layout draws if it has to paint behind the status bar or has its own
               // background.
               if (thisLayout.r || thisLayout.getBackground() != null) {
                  willNotDraw = false;
               }

               thisLayout.setWillNotDraw(willNotDraw);
               if (!impl.isConsumed()) {
                  int count = thisLayout.getChildCount();

                  for(int index = 0; index < count; ++index) {
                     View child = thisLayout.getChildAt(index);
                     mTags = ViewTags.tags;
                     if (ViewCompatHelper.fitsSystemWindows(child)) {
                        Behavior coordLayoutBehavior = ((CoordinatorLayoutParams) child.getLayoutParams()).behavior;
                        if (coordLayoutBehavior != null) {
                           insets = coordLayoutBehavior.applyWindowInsets(insets);
                           // Dispatch stops at the first child behaviour that consumes the insets;
                           // later children see nothing.
                           if (insets.impl.isConsumed()) {
                              break;
                           }
                        }
                     }
                  }
               }

               thisLayout.requestLayout();
            }
            return insets;
         default:
            CollapsingToolbarLayout collapsingLayout = (CollapsingToolbarLayout) this.holder;
            collapsingLayout.getClass();
            mTags = ViewTags.tags;
            if (!ViewCompatHelper.fitsSystemWindows(collapsingLayout)) {
               // If the layout does not fit system windows, it stores null so no top inset is
               // applied.
               insets = null;
            }

            if (!ObjectsCompat.equals(collapsingLayout.D, insets)) {
               collapsingLayout.D = insets;
               collapsingLayout.requestLayout();
            }

            // Insets are always consumed here, so children of the toolbar layout never receive
            // them.
            return impl.consume();
      }

   }

   @Override
   public final boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
      NavigationHost host = (NavigationHost) this.holder;
      int state = NavigationHost.defaultState;
      host.getClass();
      // Returns false when no listener is set or when the fragment handles the item.
      return host.itemSelectedListener != null
              && !ModernMainFragment.handleMenuItem((ModernMainFragment) ((NavigationSelectionListener) host.itemSelectedListener).fragment, item);
   }

   @Override
   public final void onStatusChanged(int status, String message) {
      int tag = ConfigStore.TAG;
      ((ConfigStore)this.holder).syncing = false;
   }

   @Override
   public final void onResultReceived(int code, Object data) {
      NetworkInfo2.instance.deliver(code, data);
      ((ProfileInstallReceiver)this.holder).setResultCode(code);
   }

   public final void onCacheUpdated(BillingResult result, ArrayList products) {
      // Only response code 0 refreshes the cache; on any other code the old entries stay.
      if (result.responseCode == 0) {
         int count = products.size();
         ((Map)((BillingManager) this.holder).extras).clear();
         Iterator iterator = products.iterator();

         while(iterator.hasNext()) {
            ProductDetails details = (ProductDetails)iterator.next();
            ((Map)((BillingManager) this.holder).extras).put(details.productId, details);
         }

         BillingUpdateListener listener = ((BillingManager) this.holder).listener;
         if (listener != null) {
            ((BillingManager2)listener).getClass();
            products.size();
         }
      }

   }

   @Override
   public final void onCleared() {}

   public final void writeCache(CacheEntry2 entry, BufferedWriter output) throws IOException {
      CacheSettings settings = (CacheSettings)this.holder;
      CacheWriter cacheWriter = new CacheWriter(output, settings.baseDir, settings.maxAge, settings.maxSize, settings.version);
      cacheWriter.write(entry);
      // finish must run before the flush so the trailing output reaches the writer.
      cacheWriter.finish();
      cacheWriter.writer.flush();
   }

   @Override
   public void onPositionChanged(int position) {
   }

   @Override
   public void onPageSelected(int position) {
   }

   public final File getNetworkCacheDir() {
      Context context = (Context) ((ProxyRegistry) this.holder).context;
      File directory = new File(context.getCacheDir(), "lottie_network_cache");
      // A plain file with the directory's name is removed so mkdirs can succeed.
      if (directory.isFile()) {
         directory.delete();
      }

      if (!directory.exists()) {
         directory.mkdirs();
      }

      return directory;
   }

   public final File writeStreamToCache(String url, InputStream input, CacheKey key) throws IOException {
      // Data lands in a ".temp" file, which keeps partial downloads apart from finished cache
      // entries.
      String fileName = cacheFileName(url, key, true);
      File file = new File(this.getNetworkCacheDir(), fileName);

      try {
         OutputStream output = new FileOutputStream(file);

         try {
            byte[] buffer = new byte[1024];

            while(true) {
               int read = input.read(buffer);
               if (read == -1) {
                  output.flush();
                  break;
               }

               output.write(buffer, 0, read);
            }
         } finally {
            output.close();
         }
      } finally {
         // The input is closed even if opening or writing the output fails.
         input.close();
      }

      return file;
   }

   @Override
   public final void onPrepareMenu(MenuBuilder menu) {
   }

   @Override
   public final void onFailure(Call call, IOException e) {
      boolean enabled = DebugFlags.enabled;
      throw null;
   }

   @Override
   public final void onResponse(Call call, Response response) {
      FeatureFlags flags = FeatureFlags.getInstance();
      synchronized(flags) {
         // Writes under the instance lock so no other thread swaps the editor mid-edit.
         flags.editor = flags.prefs.edit();
         flags.editor.remove("kDebugCommand");
         flags.editor.commit();
      }

      boolean enabled = DebugFlags.enabled;
   }

   @Override
   public final void onSuccess(byte[] data) {
      try {
         GetXNetConfigResponse response = new Wire().parseFrom(data, GetXNetConfigResponse.class);
         // Nonzero ret leaves every flag and section untouched.
         if (response.ret == 0) {
            FeatureFlags.getInstance().setFlag("CHECKVERSION_SECTION_FLAG", response.flag);
            FeatureFlags.getInstance().setLastCheck("CHECKVERSION_LASTCHECK", ClockProvider.getInstance().now());
            List sections = response.datas;
            if (sections != null) {
               Iterator iterator = sections.iterator();

               while(iterator.hasNext()) {
                  XNetConfigDataPB section = (XNetConfigDataPB)iterator.next();
                  FeatureFlags flags = FeatureFlags.getInstance();
                  // Each section's version is stored under the key "<secName>_SECTION_VERSION".
                  String versionKey = section.secName + "_SECTION_VERSION";
                  flags.setVersion(section.version, versionKey);
                  ConfigStore.save((ConfigStore) this.holder, section.secName, section.content);
               }

               // The broadcast goes out only when the response carried a section list, even if it
               // was empty.
               AppUtils.sendBroadcast(new Intent("CHECKVERSION_RPC_ACTION"));
            }
         }

         int tag = ConfigStore.TAG;
      } catch (Exception e) {
         int tag = ConfigStore.TAG;
      } finally {
         ((ConfigStore) this.holder).syncing = false;
      }

   }
}
