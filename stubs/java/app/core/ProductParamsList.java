package app.core;

import java.util.ArrayList;

/** Stand-in for Play Billing's list of purchase products (not served). */
public final class ProductParamsList extends ArrayList<Object> {
}
