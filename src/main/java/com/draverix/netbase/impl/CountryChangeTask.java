/*
 * Pairs a country-change listener with a country-by-IP response, so both can be handed to an
 * executor as one Runnable; run reads the response region and a shared error code.
 */
package com.draverix.netbase.impl;

import com.calvadex.app.allot.proto.GetCountryByIpResponse;

import app.core.ErrorCodes;

public final class CountryChangeTask implements Runnable {
    public final CheckCountryChangeUtilListener owner;
    public final GetCountryByIpResponse response;

    public CountryChangeTask(CheckCountryChangeUtilListener owner, GetCountryByIpResponse response) {
        this.owner = owner;
        this.response = response;
    }

    @Override
    public final void run() {
        String region = this.response.region;
        int i = ErrorCodes.code;
        throw null;
    }
}
