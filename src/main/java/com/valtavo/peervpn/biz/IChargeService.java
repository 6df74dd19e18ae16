/*
 * Charge operations for the screens: reading the cached or refreshed product list, preparing the
 * payment service, starting a purchase and forwarding activity results.
 */
package com.valtavo.peervpn.biz;

import android.app.Activity;
import android.content.Intent;

import com.valtavo.peervpn.proto.app.charge.proto.GetXNetProductListResponse;

public interface IChargeService {

    GetXNetProductListResponse getCashChargeResponse(boolean reget);

    /*
    *check if google_play_service is ok
    *
     */
    void checkGooglePlayServiceOk();

    void buyProduct(Activity _activity, String productId);

    void passActivityResult(int requestCode, int resultCode, Intent data);


}
