/* Stub API server: the cart service (oCartService) stand-in. A cart per account, in memory. */
package com.belnevia.stub;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class CartService {

    static void register(ApiServer s) {
        Map<String, Map<Long, Integer>> carts = new ConcurrentHashMap<>();
        s.service("/oCartService", "addItem", r -> {
            Map<Long, Integer> cart = carts.computeIfAbsent(r.requireAccount().name, k -> new ConcurrentHashMap<>());
            cart.merge(r.arg("productId").getAsLong(), r.arg("quantity").getAsInt(), Integer::sum);
            return cart.values().stream().mapToInt(Integer::intValue).sum();
        });
    }
}
