/*
 * Groups shops into three separate lists, one per field, each stored and returned by reference
 * with no copying. A list left unset stays null rather than empty, so callers must null-check
 * before iterating.
 */
package com.galtalix.activity.response;

import java.util.List;

public class ShopDetailBean {

    private List<ShopBean> foodlists;
    private List<ShopBean> tourismlists;
    private List<ShopBean> shoppinglists;

    public List<ShopBean> getFoodlists() {
        return foodlists;
    }

    public void setFoodlists(List<ShopBean> foodlists) {
        this.foodlists = foodlists;
    }

    public List<ShopBean> getShoppinglists() {
        return shoppinglists;
    }

    public void setShoppinglists(List<ShopBean> shoppinglists) {
        this.shoppinglists = shoppinglists;
    }

    public List<ShopBean> getTourismlists() {
        return tourismlists;
    }

    public void setTourismlists(List<ShopBean> tourismlists) {
        this.tourismlists = tourismlists;
    }
}
