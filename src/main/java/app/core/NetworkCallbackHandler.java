/*
 * Handles asynchronous results for two different owners, casting holder to whichever owner each
 * method expects. The RPC callbacks treat holder as a ConfigStore: success parses a Wire-encoded
 * response, stores the check flag, the time and the per-section versions, saves each section and
 * broadcasts, and both callbacks clear syncing. onCacheUpdated treats holder as a BillingManager
 * and rebuilds its product map. The no-argument constructor leaves holder null, so holder must be
 * assigned before these methods run.
 */
package app.core;

import android.content.Intent;

import com.draverix.netbase.impl.jnicallback.RpcCallBack;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.squareup.wire.Wire;
import com.valtavo.peervpn.proto.app.config.proto.GetXNetConfigResponse;
import com.valtavo.peervpn.proto.app.config.proto.XNetConfigDataPB;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Multi-purpose callback whose behaviour is selected by {@code mode}.
 */
public class NetworkCallbackHandler implements RpcCallBack {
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

   public NetworkCallbackHandler(MaterialButtonToggleGroup group) {
      this(group, 19);
   }

   @Override
   public final void onFail(int status, String message) {
      int tag = ConfigStore.TAG;
      ((ConfigStore)this.holder).syncing = false;
   }

   public final void onCacheUpdated(BillingStatus result, ArrayList products) {
      // A nonzero response code leaves the previous product map as it was.
      if (result.responseCode == 0) {
         int count = products.size();
         ((Map)((BillingManager) this.holder).extras).clear();
         Iterator iterator = products.iterator();

         while(iterator.hasNext()) {
            ProductDetails details = (ProductDetails)iterator.next();
            ((Map)((BillingManager) this.holder).extras).put(details.productId, details);
         }

         PurchaseListener listener = ((BillingManager) this.holder).listener;
         if (listener != null) {
            listener.getClass();
            products.size();
         }
      }

   }

   @Override
   public final void onSuccess(byte[] data) {
      try {
         GetXNetConfigResponse response = new Wire().parseFrom(data, GetXNetConfigResponse.class);
         if (response.ret == 0) {
            // The stored values are written only when ret is 0; any other ret skips all storage
            // but still reaches the finally block.
            PrefsStore.getInstance().putString("CHECKVERSION_SECTION_FLAG", response.flag);
            PrefsStore.getInstance().putLong("CHECKVERSION_LASTCHECK", ServerTimeHelper.getInstance().now());
            List sections = response.datas;
            if (sections != null) {
               Iterator iterator = sections.iterator();

               while(iterator.hasNext()) {
                  XNetConfigDataPB section = (XNetConfigDataPB)iterator.next();
                  PrefsStore flags = PrefsStore.getInstance();
                  // For example, a section named ads has its version stored under
                  // ads_SECTION_VERSION.
                  String versionKey = section.secName + "_SECTION_VERSION";
                  flags.putInt(versionKey, section.version);
                  ConfigStore.save((ConfigStore) this.holder, section.secName, section.content);
               }

               // The broadcast is sent only when the response carried a section list, even an
               // empty one.
               AppUtils.sendBroadcast(new Intent("CHECKVERSION_RPC_ACTION"));
            }
         }

         int tag = ConfigStore.TAG;
      } catch (Exception e) {
         // Parse and storage failures are swallowed here, and the finally block clears syncing on
         // every path.
         int tag = ConfigStore.TAG;
      } finally {
         ((ConfigStore) this.holder).syncing = false;
      }

   }
}
