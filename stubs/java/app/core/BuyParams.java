package app.core;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Play Billing's purchase flow parameters (not served). */
public final class BuyParams {
    public boolean isSubscription;
    public String accountId;
    public String profileId;
    public ProrationParams proration;
    public ArrayList skus;
    public boolean isOfferPersonalized;
    public List productParams;
}
