/*
 * Builds a sample cart holding one hammer line item and creates a Gson instance next to it; asd is
 * the public entry point and obtains the cart through buildCart.
 */
package com.google.gson.examples.android;

import com.google.gson.Gson;
import com.google.gson.examples.android.model.Cart;
import com.google.gson.examples.android.model.LineItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Example of how to use Gson in an Android application.
 */
public class GsonProguardExampleActivity {

  private Cart buildCart() {
    List<LineItem> lineItems = new ArrayList<LineItem>();
    // The price argument evaluates to 12 * 1000000 = 12,000,000, computed as an int.
    LineItem hammer = new LineItem("hammer", 1, 12 * 1000000, "USD");
    lineItems.add(hammer);
    Cart cart = new Cart(lineItems, "Happy Buyer", "4111-1111-1111-1111");
    return cart;
  }

  public void asd() {
    Gson gson = new Gson();
    Cart cart = buildCart();
  }
}
