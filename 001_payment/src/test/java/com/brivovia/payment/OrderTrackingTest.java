/*
 * Follows orders through the status query that FortumoOrderHandler.startQuery runs over
 * SharedVars.pendingQueryOrders. Each test names a trade id, usually one made by
 * OperatorOrderCreator, sets its status on the server behind Game.server, queues it and waits on
 * the pay listener or the pending list. The game from setUp is the pay listener, so outcomes land
 * in game.errors and game.results; the last test calls OrderQuery directly.
 */
package com.brivovia.payment;


import com.brivovia.payment.commons.UCCallbackListenersSets;
import com.brivovia.payment.sdk.entity.ProductType;
import com.brivovia.payment.sdk.entity.QueryResponse;
import com.brivovia.payment.sdk.notify.SharedVars;
import com.brivovia.payment.sdk.order.OperatorOrderCreator;
import com.brivovia.payment.sdk.order.OrderQuery;
import com.brivovia.payment.sdk.order.dao.HistoryOrderDao;
import com.brivovia.payment.sdk.order.dao.HistoryOrderEntity;
import com.brivovia.payment.sdk.order.handler.FortumoOrderHandler;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OrderTrackingTest {
    private Game game;

    @Before
    public void setUp() throws Exception {
        game = Game.start();
        game.init();
        // Makes the game the pay listener, whose errors and results lists every test reads.
        UCCallbackListenersSets.setPayListener(game);
    }

    /** an SMS order queued for query, as the processing page queues it */
    private void queue(String tradeId) throws Exception {
        // The history row and the pending entry share the trade id and the ext_info "x=1", which
        // the failure record later echoes as EXT_INFO; startQuery runs only once both exist.
        HistoryOrderDao.insertHistoryOrder(game.activity, tradeId, "20260101000000", "x=1");
        HashMap<String, JSONObject> entry = new HashMap<String, JSONObject>();
        entry.put(tradeId, new JSONObject().put("isQuery", false).put("orderId", tradeId).put("ext_info", "x=1"));
        SharedVars.pendingQueryOrders.add(entry);
        new FortumoOrderHandler().startQuery();
    }

    /**
     * True when any row HistoryOrderDao lists as a pending thirty-minute order has this trade id;
     * an empty list gives false.
     */
    private boolean thirtyMinuteOrder(String tradeId) {
        for (HistoryOrderEntity row : HistoryOrderDao.getPendingThirtyMinsOrders(game.activity)) {
            if (row.tradeId.equals(tradeId)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aFailedOrderReachesThePayListenerAsAFailure() throws Exception {
        String tradeId = OperatorOrderCreator.createOrder("Gold", "gold", ProductType.COINS, "2", "100", null, null,
                null, "USD", null).getRsp_data().getTrade_id();
        // The status is set before the order is queued, so the first query already reads "99".
        Game.server.setOrderStatus(tradeId, "99");
        queue(tradeId);
        Game.waitFor(() -> !game.errors.isEmpty());
        assertEquals(SharedVars.PAY_FAILED, game.errors.get(0).getCode());
        JSONObject record = new JSONObject(game.errors.get(0).getMessage());
        assertEquals("99", record.getString("ORDER_STATUS"));
        assertEquals("x=1", record.getString("EXT_INFO"));
        // Exactly one entry in results besides the error, and an emptied queue, are both required.
        assertTrue(game.results.size() == 1 && SharedVars.pendingQueryOrders.isEmpty());
    }

    @Test
    public void aQueryThatKeepsFailingIsLeftToTheThirtyMinuteQuery() throws Exception {
        queue("T-unknown");
        // No order exists for this id, so no query finds it; the test waits up to 10000 for the
        // queue to empty, then expects the row among the thirty-minute orders and no error.
        Game.waitFor(() -> SharedVars.pendingQueryOrders.isEmpty(), 10000);
        assertTrue(thirtyMinuteOrder("T-unknown"));
        assertTrue(game.errors.isEmpty());
    }

    @Test
    public void anOrderQueryReadsProcessingUntilTheServerSettlesIt() throws Exception {
        String tradeId = OperatorOrderCreator.createOrder("Gold", "gold", ProductType.COINS, "2", "100", null, null,
                null, "USD", null).getRsp_data().getTrade_id();
        // A fresh order reads "01"; queryOrder returns a QueryResponse for a known id but a String
        // for an unknown one, hence the different casts.
        assertEquals("01", ((QueryResponse) OrderQuery.queryOrder(tradeId)).getRsp_data().getOrder_status());
        Game.server.setOrderStatus(tradeId, "00");
        assertEquals("00", ((QueryResponse) OrderQuery.queryOrder(tradeId)).getRsp_data().getOrder_status());
        assertTrue(((String) OrderQuery.queryOrder("T-unknown")).contains("No order T-unknown"));
    }
}
